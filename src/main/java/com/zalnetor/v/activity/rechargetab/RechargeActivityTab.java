/*
 * Reads four string extras into fields, then hosts a two-page ViewPager linked to a TabLayout. The
 * pager adapter builds each page fragment on demand and gives it a fresh Bundle copied from those
 * fields. The extras must therefore be read before the adapter is attached.
 */
package com.zalnetor.v.activity.rechargetab;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.fragment.tabs.RechargeOfflineFragment;
import com.zalnetor.v.fragment.tabs.RechargeOnlineFragment;

/**
 * Recharge screen: an online (card) tab and a voucher tab, each given the extras apiKey,
 * mobileNumber, isPostpaid and isPrepaid as arguments.
 */
public class RechargeActivityTab extends AppCompatActivity {

    String apiKey = "";
    String mobileNumber = "";
    String isPostpaid = "";
    String isPrepaid = "";

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_tab);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each key defaults to "" when absent. With no extras at all, the field initializers
            // leave all four empty.
            apiKey = extras.getString("apiKey", "");
            mobileNumber = extras.getString("mobileNumber", "");
            isPostpaid = extras.getString("isPostpaid", "");
            isPrepaid = extras.getString("isPrepaid", "");
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page and takes each tab label from
        // getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Being an inner class, the adapter reads the activity's current field values each time a page
     * is created.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("apiKey", apiKey);
            bundle.putString("mobileNumber", mobileNumber);
            bundle.putString("isPostpaid", isPostpaid);
            bundle.putString("isPrepaid", isPrepaid);

            Fragment fragment;
            // Position 0 gets the online fragment. Any other position gets the voucher fragment,
            // which with getCount of 2 can only be position 1.
            if (position == 0) {
                fragment = new RechargeOnlineFragment();
            } else {
                fragment = new RechargeOfflineFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same mapping as getItem: 0 is online, anything else is voucher.
            if (position == 0) {
                return getString(R.string.recharge_online);
            }
            return getString(R.string.recharge_voucher);
        }
    }
}
