#!/usr/bin/env bash
# Build step run by exec-maven-plugin in generate-sources (pom.xml):
# unpacks the AARs that maven-dependency-plugin listed, runs Debian's aapt to make R for the app
# and for each AAR package with resources, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
REPO_SEP=/repository/
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"

res_dirs=()
packages=()
unpack() {  # $1 = list file, $2 = class output folder
  [ -s "$1" ] || return 0
  local IFS=':'
  for aar in $(cat "$1"); do
    local rel=${aar#*$REPO_SEP}
    local dir=${rel%/*}; dir=${dir%/*}           # <group path>/<artifact>
    local name=$(echo "${dir%/*}" | tr / .).${dir##*/}
    local out="$T/aar/$name"
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      res_dirs+=(-S "$out/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$T/aars-main.txt" "$T/classes"
main_res=("${res_dirs[@]}"); main_pkgs=("${packages[@]}")
unpack "$T/aars-test.txt" "$T/test-classes"

extra=$(IFS=':'; echo "${main_pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${main_res[@]}" \
  -A src/main/assets \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/app.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/app.apk
android_custom_package=com.zalnetor.v
PROPS
