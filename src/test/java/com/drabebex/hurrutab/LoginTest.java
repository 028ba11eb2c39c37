/*
 * Fills the login screen's user and password fields, clicks a button and checks the result against
 * the local order service. Good credentials store client id, company id and key and open the
 * loader, and the demo button stores company 1's key. A wrong password shows the
 * incorrect-password alert and stores nothing. A stopped service shows the send-error alert.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.drabebex.hurrutab.data.ItemSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    private ViewStartLogin login(String user, String password, int button) {
        // A new activity is built for every login, so no field text carries over between tests.
        ViewStartLogin screen = Robolectric.buildActivity(ViewStartLogin.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtUserID)).setText(user);
        ((EditText) screen.findViewById(R.id.txtUserPassword)).setText(password);
        screen.findViewById(button).performClick();
        return screen;
    }

    @Test
    public void goodCredentialsAreSavedAndOpenTheLoader() {
        login("bistro@example.com", "bistro-pass", R.id.btnLogin);

        assertEquals(ViewStartLoader.class.getName(), startedClass());
        ItemSettings settings = new ItemSettings();
        settings.fill();
        assertEquals(2, settings.client_id);
        assertEquals(2, settings.company_id);
        assertEquals(BISTRO_KEY, settings.client_key);
    }

    @Test
    public void demoButtonLogsInWithTheDemoAccount() {
        login("", "", R.id.btnDemo);

        assertEquals(ViewStartLoader.class.getName(), startedClass());
        ItemSettings settings = new ItemSettings();
        settings.fill();
        assertEquals(1, settings.company_id);
        assertEquals(DEMO_KEY, settings.client_key);
    }

    @Test
    public void wrongPasswordShowsPasswordIncorrect() {
        login("bistro@example.com", "wrong", R.id.btnLogin);

        assertEquals(text(R.string.app_messages_pass_incorrect), alert(R.string.app_messages_pass_incorrect));
        ItemSettings settings = new ItemSettings();
        settings.fill();
        // client_id stays 0, which shows the refused login wrote nothing to the settings.
        assertEquals(0, settings.client_id);
    }

    @Test
    public void serviceDownShowsTheSendError() throws Exception {
        // Stopping the service first makes the login request fail to connect, not get refused.
        OrderServiceStub.stop();
        login("bistro@example.com", "bistro-pass", R.id.btnLogin);

        assertEquals(text(R.string.app_messages_send_error), alert(R.string.app_messages_send_error));
    }
}
