/*
 * Steps through three intro pages held as parallel string-resource arrays, with page as the shared
 * index. Each button press shows the next page, and a press on the last page closes the screen.
 */
package com.zalnetor.v.activity.materialintro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;

/**
 * Intro walkthrough: one page at a time, the button steps forward and the last page closes the
 * screen.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    /**
     * titles and texts must keep the same length, because both are read with the same page index.
     */
    int[] titles = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3};
    int[] texts = {R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3};
    /**
     * page is not saved, so a recreated activity starts again at page 0.
     */
    int page = 0;

    TextView introTitle;
    TextView introText;
    Button introNext;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_intro);

        introTitle = findViewById(R.id.introTitle);
        introText = findViewById(R.id.introText);
        introNext = findViewById(R.id.introNext);

        introNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, presses move page from 0 to 1 and then to 2. A press on page 2
                // calls finish instead.
                if (page < titles.length - 1) {
                    page++;
                    showPage();
                } else {
                    finish();
                }
            }
        });
        showPage();
    }

    void showPage() {
        introTitle.setText(titles[page]);
        introText.setText(texts[page]);
        // The button reads intro_next on pages 0 and 1 and intro_done on the last page.
        introNext.setText(page < titles.length - 1 ? R.string.intro_next : R.string.intro_done);
    }
}
