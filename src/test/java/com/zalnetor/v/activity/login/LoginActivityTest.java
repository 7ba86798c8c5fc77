package com.zalnetor.v.activity.login;

import android.content.Intent;

import com.zalnetor.v.App;
import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginActivityTest extends JobTest {

    @Test
    public void startShowsLoginAndLogsIn() throws Exception {
        assertNotNull(App.getUser(null));
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.email, "prepaid@example.com");
        type(login, R.id.password, "Prepaid#1");
        click(login, R.id.buttonLogin);
        Intent started = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
