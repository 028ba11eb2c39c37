/*
 * Login screen that takes a user id and password from the form, or a fixed demo pair, and sends
 * them through RestManager with this activity registered as the listener. A reply shorter than
 * three characters is shown as a wrong-password alert. A longer reply is passed to
 * ItemSettings.SaveCredentials, and the loader screen starts only if that save succeeds. A failed
 * save and a request error both show the send-error alert on the UI thread.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.helpers.Notify;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestConstans;

public class ViewStartLogin extends ViewBase implements WebServiceListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_start_login);

            // SET TITLE
            setupToolbar(R.string.app_title_login);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onButtonClick(final View v) {

        try
        {
            switch (v.getId())
            {
                case R.id.btnLogin:

                    EditText txtUserID = findViewById(R.id.txtUserID);
                    EditText txtUserPassword = findViewById(R.id.txtUserPassword);

                    // Both fields are sent exactly as typed, with no trimming and no empty check,
                    // so blank fields still produce a request.
                    String username = txtUserID.getText().toString();
                    String pass = txtUserPassword.getText().toString();

                    // SET CREDENTIALS
                    RestManager.getInstance().setEventListener(this);
                    // The listener must be set before the request is sent, or the reply would not
                    // reach OnRequestCompleted here.
                    RestManager.getInstance().getCredentials(username, pass);

                    break;

                case R.id.btnDemo:

                    // SET CREDENTIALS
                    RestManager.getInstance().setEventListener(this);
                    // The demo button goes through the same request and reply path as a normal
                    // login.
                    RestManager.getInstance().getCredentials("demo@example.com", "DEMO_PASSWORD");

                    break;

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void OnRequestCompleted(RestConstans.RestAction actionCompleted, String data) {

        if (actionCompleted == RestConstans.RestAction.GetCredentials)
        {
            // Example: an empty or two-character reply shows the wrong-password alert, while a
            // reply of three or more characters is treated as credential data and saved.
            if (data.length() < 3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Notify.ShowAlert(ViewStartLogin.this, R.string.app_messages_pass_incorrect);
                    }
                });
            }
            else
            {
                // SAVE CREDENTIALS
                ItemSettings settings = new ItemSettings();
                boolean retVal = settings.SaveCredentials(data);

                if(retVal)
                {
                    Intent loginIntent = new Intent(ViewStartLogin.this, ViewStartLoader.class);
                    startActivityForResult(loginIntent, 0);
                }
                else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Notify.ShowAlert(ViewStartLogin.this, R.string.app_messages_send_error);

                        }
                    });
            }

        }
    }

    @Override
    public void OnRequestError(RestConstans.RestAction actionCompleted, String data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Notify.ShowAlert(ViewStartLogin.this, R.string.app_messages_send_error);

            }
        });

    }


}
