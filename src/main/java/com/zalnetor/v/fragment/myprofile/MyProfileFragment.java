/*
 * Builds a profile screen from values passed in the fragment's arguments, then refreshes the name
 * and birthday fields from a cached customer record and a network request. onCreateView inflates
 * the layout, sizes the photo and action buttons from the screen width, picks avatars and gender
 * icons, sets fonts and wires the tap handlers. Edit profile and switch account start other
 * activities, while plan, inbox and photo removal call back into the hosting DataSimActivity or
 * MainActivity. onDestroy cancels the two stored requests, and onResume passes on a changed mobile
 * number left in App.changedMob by another screen.
 */
package com.zalnetor.v.fragment.myprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikelau.croperino.AlertInterface;
import com.mikelau.croperino.CameraDialog;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;
import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.ListMobileActivity;
import com.zalnetor.v.activity.datasim.DataSimActivity;
import com.zalnetor.v.activity.editprofile.EditProfileActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.model.CustomerInformation;
import com.zalnetor.v.model.ServiceNumber;
import com.zalnetor.v.model.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that holds its values in fields so the click listeners and network callbacks created in
 * onCreateView can read them after that method has returned.
 */
public class MyProfileFragment extends Fragment {
    String displayName = "", emailAddress = "";
    int picSelected = 0;
    /**
     * Filled from the arguments bundle; every key except apiKey is read without a default, so a
     * missing key turns the "" start value into null.
     */
    String name = "", profileImage = "", mobileNumber = "", gender = "", apiKey = "", isPrepaid = "", isPostpaid = "";
    /**
     * Both requests are kept only so onDestroy can cancel them; the photo-delete request started
     * from the dialog is not kept in a field and is not cancelled there.
     */
    Call<CustomerInformation> customerInformationCall;
    Call<ServiceNumber> serviceNumberCall;
    int selectedItem = 0;
    /**
     * Kept as a field so listeners and callbacks can reach the inflated view and its context; it
     * stays null if inflation throws.
     */
    View root = null;

    /**
     * Cancels any pending request so its callback does not write into views of a destroyed
     * fragment; any exception from cancelling is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (customerInformationCall != null)
                customerInformationCall.cancel();
            if (serviceNumberCall != null) {
                serviceNumberCall.cancel();
            }

        } catch (Exception e) {
        }
    }

    /**
     * The whole setup runs in one try block, so if any step throws, the rest is skipped and
     * whatever root holds at that point is returned, possibly a partly set up view or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            root = inflater.inflate(R.layout.my_profile, container, false);
            // Without arguments every field keeps its "" start value, so the requests below are
            // sent with empty apiKey and mobileNumber.
            Bundle b = getArguments();
            if (b != null) {
                apiKey = b.getString("apiKey", "");
                displayName = b.getString("displayName");
                emailAddress = b.getString("emailAddress");
                name = b.getString("name");
                profileImage = b.getString("profileImage");
                gender = b.getString("gender");
                mobileNumber = b.getString("mobileNumber");
                isPrepaid = b.getString("isPrepaid");
                isPostpaid = b.getString("isPostpaid");
            }

            // The layout ids are generic; from these casts on, the four containers act as switch
            // account, edit profile, plan and inbox buttons.
            final LinearLayout switchAccountLayout = (LinearLayout) root.findViewById(R.id.linearLayout);
            LinearLayout editProfileLayout = (LinearLayout) root.findViewById(R.id.linearLayout2);
            LinearLayout planLayout = (LinearLayout) root.findViewById(R.id.planlayout);
            LinearLayout inboxLayout = (LinearLayout) root.findViewById(R.id.inboxlayout);

            // Starts EditProfileActivity through the hosting activity with request code 1001, so
            // the result is delivered to the activity, not to this fragment; the extra key for
            // displayName is "nickname".
            editProfileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both branches send the same six extras; only Lollipop and later get the
                        // clip reveal animation.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Intent i = new Intent(root.getContext(), EditProfileActivity.class);
                            i.putExtra("nickname", displayName);
                            i.putExtra("gender", gender);
                            i.putExtra("apiKey", apiKey);
                            i.putExtra("mobileNumber", mobileNumber);
                            i.putExtra("isPostpaid", isPostpaid);
                            i.putExtra("isPrepaid", isPrepaid);
                            // The reveal starts at offset (measured width, measured height) inside
                            // the tapped view and grows to the size of the root view.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(v, v.getMeasuredWidth(), v.getMeasuredHeight(), root.getWidth(), root.getHeight());
                            getActivity().startActivityForResult(i, 1001, options.toBundle());
                        } else {
                            Intent i = new Intent(root.getContext(), EditProfileActivity.class);
                            i.putExtra("nickname", displayName);
                            i.putExtra("gender", gender);
                            i.putExtra("mobileNumber", mobileNumber);
                            i.putExtra("isPostpaid", isPostpaid);
                            i.putExtra("apiKey", apiKey);
                            i.putExtra("isPrepaid", isPrepaid);
                            getActivity().startActivityForResult(i, 1001);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Picks the language code sent to the server: "ar" when the device locale string
            // begins with "ar" (for example "ar_EG"), otherwise "en" (for example "fr_FR").
            String locale = "ar";
            if (!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                locale = "en";
            }

            // The switch account button is hidden and disabled when the app's current number,
            // trimmed, starts with "83" or "083"; for example " 0831234" hides it, "0731234"
            // leaves it shown.
            if (App.getMobileNumber() != null && (App.getMobileNumber().trim().startsWith("83") || App.getMobileNumber().trim().startsWith("083"))) {
                switchAccountLayout.setEnabled(false);
                switchAccountLayout.setVisibility(View.INVISIBLE);
            }

            // Opens the number list screen with this profile's apiKey and mobile number; it is
            // started from the fragment, so no result comes back here.
            switchAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent listMob = new Intent(getContext(), ListMobileActivity.class);
                        listMob.putExtra("apiKey", apiKey);
                        listMob.putExtra("mobileNumber", mobileNumber);
                        startActivity(listMob);
                    } catch (Exception e) {
                    }
                }
            });

            // Plan and inbox taps are handled by the host: a DataSimActivity host is called
            // directly, any other host is cast to MainActivity, and a failed cast is swallowed.
            planLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() instanceof DataSimActivity) {
                            ((DataSimActivity) getActivity()).planLayoutClicked();
                        } else {
                            ((MainActivity) getActivity()).planLayoutClicked();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            inboxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() instanceof DataSimActivity) {
                            ((DataSimActivity) getActivity()).inboxLayoutClicked();
                        } else {
                            ((MainActivity) getActivity()).inboxLayoutClicked();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // The photo and the two side buttons are sized from the display width in pixels so the
            // layout scales with the screen.
            CircleImageView profileImageView = (CircleImageView) root.findViewById(R.id.circleImageView);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // On a 1080 px wide screen the photo is 392 x 392 (1080 / 2.75 = 392.7, truncated)
            // with a top margin of 67.
            photoParams.width = (int) (displaymetrics.widthPixels / 2.75);
            photoParams.height = (int) (displaymetrics.widthPixels / 2.75);
            photoParams.setMargins(0, displaymetrics.widthPixels / 16, 0, 0);
            photoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            photoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            profileImageView.setLayoutParams(photoParams);

            // On a 1080 px screen the switch button gets left 60 and top 41, and the edit button
            // below gets top 41 and right 77; both align their tops with the photo.
            int left = displaymetrics.widthPixels / 18;
            int top = displaymetrics.widthPixels / 26;
            RelativeLayout.LayoutParams switchAccountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchAccountParams.setMargins(left, top, 0, 0);
            switchAccountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            switchAccountParams.addRule(RelativeLayout.ALIGN_TOP, R.id.circleImageView);
            switchAccountLayout.setLayoutParams(switchAccountParams);

            RelativeLayout.LayoutParams editProfileParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            editProfileParams.setMargins(0, top, displaymetrics.widthPixels / 14, 0);
            editProfileParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            editProfileParams.addRule(RelativeLayout.ALIGN_TOP, R.id.circleImageView);
            editProfileLayout.setLayoutParams(editProfileParams);

            // On a 1080 px wide screen, padding is 26 and each icon is 131 x 131.
            int padding = displaymetrics.widthPixels / 41;
            int size = (int) (displaymetrics.widthPixels / 8.22);

            ImageView switchAccountImage = (ImageView) root.findViewById(R.id.switchaccountimage);
            ImageView editProfileImage = (ImageView) root.findViewById(R.id.editprofileimage);

            LinearLayout.LayoutParams switchAccountImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            switchAccountImageParams.width = size;
            switchAccountImageParams.height = size;
            switchAccountImageParams.gravity = Gravity.CENTER;
            switchAccountImage.setPadding(0, padding, 0, padding);
            switchAccountImage.setLayoutParams(switchAccountImageParams);

            LinearLayout.LayoutParams editProfileImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            editProfileImageParams.width = size;
            editProfileImageParams.height = size;
            editProfileImageParams.gravity = Gravity.CENTER;
            editProfileImage.setPadding(0, padding, 0, padding);
            editProfileImage.setLayoutParams(editProfileImageParams);

            final ImageView genderImage = (ImageView) root.findViewById(R.id.genderimage);

            // With no photo URL (null or blank), a local avatar is chosen by gender; the check
            // trims and upper-cases, so " male " counts as MALE, and null or any other value gets
            // the female drawables.
            if (profileImage == null || profileImage.trim().equals("")) {
                if (gender != null && gender.trim().toUpperCase().equals("MALE")) {
                    genderImage.setImageResource(R.drawable.malegenda);
                    Picasso.with(root.getContext()).load(R.drawable.avatarmale).into(profileImageView);
                } else {
                    genderImage.setImageResource(R.drawable.femalegenda);
                    Picasso.with(root.getContext()).load(R.drawable.avatarfemale).into(profileImageView);
                }
            } else {
                // With a URL, Picasso shows the gender avatar as a placeholder while loading and
                // fits the image to the view's size; load errors, including OutOfMemoryError, are
                // ignored.
                try {
                    if (gender != null && gender.trim().toUpperCase().equals("MALE"))
                        Picasso.with(root.getContext()).load(profileImage).placeholder(R.drawable.avatarmale).fit().into(profileImageView);
                    else
                        Picasso.with(root.getContext()).load(profileImage).placeholder(R.drawable.avatarfemale).fit().into(profileImageView);
                } catch (OutOfMemoryError e) {

                } catch (Exception e) {
                }
            }

            // Sets the gender icon again after the branch above because only its empty-URL path
            // set it; this covers profiles that have a remote photo.
            if (gender != null && gender.trim().toUpperCase().equals("MALE")) {
                genderImage.setImageResource(R.drawable.malegenda);
            } else {
                genderImage.setImageResource(R.drawable.femalegenda);
            }

            // Fonts are read from the assets folder on each view creation; a missing file throws
            // and ends setup through the outer catch.
            final Typeface boldFont = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Bold.ttf");
            final Typeface mediumFont = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Medium.ttf");
            final Typeface lightFont = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Light.ttf");

            TextView profileName = (TextView) root.findViewById(R.id.profileName);
            // The view with id email shows the mobile number (set below), not an e-mail address;
            // the e-mail is shown in emailValue.
            TextView mobileNumberText = (TextView) root.findViewById(R.id.email);

            final TextView switchAccountText = (TextView) root.findViewById(R.id.text1);
            final TextView editProfileText = (TextView) root.findViewById(R.id.text2);
            final TextView viewPlanText = (TextView) root.findViewById(R.id.text3);
            final TextView viewInboxText = (TextView) root.findViewById(R.id.text4);

            TextView currentPlan = (TextView) root.findViewById(R.id.currentPlan);
            TextView inbox = (TextView) root.findViewById(R.id.inbox);
            TextView accountDetails = (TextView) root.findViewById(R.id.accountdetails);

            final TextView firstNameLabel = (TextView) root.findViewById(R.id.name);
            final TextView firstNameValue = (TextView) root.findViewById(R.id.namevalue);
            final TextView lastNameLabel = (TextView) root.findViewById(R.id.surname);
            final TextView lastNameValue = (TextView) root.findViewById(R.id.surnamevalue);
            final TextView emailLabel = (TextView) root.findViewById(R.id.emails);
            final TextView emailValue = (TextView) root.findViewById(R.id.emailsvalue);
            final TextView birthdayLabel = (TextView) root.findViewById(R.id.city);
            final TextView birthdayValue = (TextView) root.findViewById(R.id.cityvalue);

            // Shows cached customer details at once, only when the app's current number, trimmed,
            // equals this profile's number, so a different account never shows another account's
            // cached name.
            if (App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber) && App.getCustomerInformation() != null) {
                CustomerInformation customerInformation = App.getCustomerInformation();
                firstNameValue.setText(customerInformation.getFirstName());
                lastNameValue.setText(customerInformation.getLastName());
                birthdayValue.setText(customerInformation.getBirthday());
            }

            // Requests the customer details with the chosen locale; the result replaces the cached
            // values shown above.
            customerInformationCall = App.getData(root.getContext()).getCustomerInformation(apiKey, mobileNumber, locale);
            customerInformationCall.enqueue(new Callback<CustomerInformation>() {
                @Override
                public void onResponse(Call<CustomerInformation> call, Response<CustomerInformation> response) {
                    try {
                        // Only HTTP 200 updates the screen and App's cache; any other code or a
                        // failed request leaves the cached or empty values in place.
                        if (response.code() == 200) {
                            CustomerInformation customerInformation = response.body();
                            App.setCustomerInformation(customerInformation);
                            firstNameValue.setText(customerInformation.getFirstName());
                            lastNameValue.setText(customerInformation.getLastName());
                            birthdayValue.setText(customerInformation.getBirthday());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<CustomerInformation> call, Throwable t) {

                }
            });

            emailLabel.setTypeface(lightFont);
            emailValue.setTypeface(mediumFont);

            birthdayLabel.setTypeface(lightFont);
            birthdayValue.setTypeface(mediumFont);

            firstNameLabel.setTypeface(lightFont);
            firstNameValue.setTypeface(mediumFont);

            lastNameLabel.setTypeface(lightFont);
            lastNameValue.setTypeface(mediumFont);

            accountDetails.setTypeface(mediumFont);

            currentPlan.setTypeface(mediumFont);
            inbox.setTypeface(mediumFont);
            mobileNumberText.setTypeface(mediumFont);
            profileName.setTypeface(boldFont);
            // The bold heading shows displayName from the arguments, while the first and last name
            // fields come from the customer record.
            profileName.setText(displayName);

            mobileNumberText.setText(mobileNumber);

            emailValue.setText(emailAddress);

            switchAccountText.setTypeface(lightFont);
            editProfileText.setTypeface(lightFont);
            viewPlanText.setTypeface(lightFont);
            viewInboxText.setTypeface(lightFont);

            // Storage permission is checked up front, and camera and storage are checked again
            // before each dialog action.
            CroperinoFileUtil.verifyStoragePermissions(getActivity());

            // A final copy of locale so the delete-photo callback inside the anonymous classes can
            // use it.
            final String localeCode = locale;
            // Tapping the photo opens a three-way dialog: camera, gallery or remove photo.
            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The file name is stamped with the current time in milliseconds, so each
                        // tap gets a distinct name, for example IMG_<millis>.jpg.
                        final CroperinoConfig config = new CroperinoConfig("IMG_" + System.currentTimeMillis() + ".jpg", "/AppUser/Pictures", "/sdcard/AppUser/Pictures");
                        CroperinoFileUtil.verifyCameraPermissions(getActivity());
                        CroperinoFileUtil.setupDirectory(getActivity());

                        CameraDialog.getConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.app_name),
                                "" + getString(R.string.capturephoto), "" + getString(R.string.camera), "" + getString(R.string.gallery),
                                "" + getString(R.string.removephoto), ContextCompat.getColor(root.getContext(), android.R.color.background_dark), true, new AlertInterface.WithNeutral() {
                                    @Override
                                    public void PositiveMethod(DialogInterface dialog, int id) {
                                        try {
                                            if (CroperinoFileUtil.verifyCameraPermissions(getActivity()))
                                                Croperino.prepareCamera(getActivity());
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void NeutralMethod(DialogInterface dialog, int id) {
                                        try {
                                            if (CroperinoFileUtil.verifyStoragePermissions(getActivity()))
                                                Croperino.prepareGallery(getActivity());
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void NegativeMethod(DialogInterface dialog, int id) {
                                        try {
                                            // The server delete runs only for the negative
                                            // button.
                                            if (id == DialogInterface.BUTTON_NEGATIVE) {
                                                App.getUser(root.getContext()).deleteProfileImage(apiKey, localeCode).enqueue(new Callback<User>() {
                                                    @Override
                                                    public void onResponse(Call<User> call, Response<User> response) {
                                                        try {
                                                            // On HTTP 200 the host is told the photo is now ""
                                                            // and the view falls back to the gender avatar,
                                                            // using the same MALE test as when the screen was
                                                            // built.
                                                            if (response.code() == 200) {
                                                                if (getActivity() instanceof DataSimActivity) {
                                                                    ((DataSimActivity) getActivity()).setProfileImage("");
                                                                } else {
                                                                    ((MainActivity) getActivity()).setProfileImage("");
                                                                }
                                                                if (gender != null && gender.trim().toUpperCase().equals("MALE")) {
                                                                    Picasso.with(root.getContext()).load(R.drawable.avatarmale).into(profileImageView);
                                                                } else {
                                                                    Picasso.with(root.getContext()).load(R.drawable.avatarfemale).into(profileImageView);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<User> call, Throwable t) {

                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
        return root;
    }

    /**
     * Hands on a new mobile number that another screen left in App.changedMob, then clears it to
     * "" first so it is passed on only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (App.changedMob != null && !App.changedMob.trim().equals("")) {
                // The value is read before clearing, because the host calls below take it after
                // the field has been reset.
                String mob = App.changedMob;
                App.changedMob = "";
                // The MainActivity call has its own catch, so a failed cast still reaches the
                // DataSimActivity call; when that cast fails, the outer catch absorbs it.
                try {
                    ((MainActivity) getActivity()).changeMob(mob);
                } catch (Exception ex) {
                }
                ((DataSimActivity) getActivity()).changeMob(mob);
            }
        } catch (Exception e) {
        }
    }
}
