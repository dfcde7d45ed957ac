/*
 * Checks that both fields are filled, then requests login.aspx through WebService with the
 * URL-encoded username and password and the device's ANDROID_ID. Back on the main thread,
 * parseResult reads the first data element, and a status other than Success shows the server's
 * message. On success it writes the credentials, the raw response and each tag listed in STORED
 * into MyPrefs, then starts MainActivity and finishes.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Signs in with login.aspx and stores the session in MyPrefs, where the other screens read it. */
public class SignIn extends AppCompatActivity {
    // login.aspx tags, and the MyPrefs keys HomeFragment keeps them under
    private static final String[][] STORED = {
            {"f", "fail"}, {"s", "success"}, {"p", "pending"}, {"r", "refund"}, {"color", "color"}, {"news", "news"},
            {"MinRet", "MinRet"}, {"MaxRet", "MaxRet"}, {"MinDist", "MinDist"}, {"MaxDist", "MaxDist"},
            {"MinSd", "MinSd"}, {"MaxSd", "MaxSd"}, {"MinAPIUser", "MinAPIUser"}, {"MaxAPIUser", "MaxAPIUser"},
            {"MinUser", "MinUser"}, {"MaxUser", "MaxUser"}, {"EnableGateway", "EnableGateway"},
            {"PINStatus", "pinsecurity"}, {"KycStatus", "KycStatus"}, {"whatsapp", "whatsapp"},
            {"amobile", "amobile"}, {"aaddress", "aaddress"}, {"aemail", "aemail"}, {"balance", "Balance"},
            {"balance2", "Balance2"}, {"name", "Name"}, {"mobile", "Mobile"}, {"email", "Email"},
            {"usertype", "Usertype"}, {"MemberStatus", "MemberStatus"}, {"rpoint", "rpoint"}, {"spoint", "spoint"}};

    EditText etUsername, etPassword;
    Button bttnLogin;
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        bttnLogin = findViewById(R.id.bttnLogin);
        bttnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, so with both fields empty only the username error
                // appears.
                if (etUsername.getText().length() == 0) {
                    etUsername.requestFocus();
                    etUsername.setError("Enter User Name");
                } else if (etPassword.getText().length() == 0) {
                    etPassword.requestFocus();
                    etPassword.setError("Enter Password");
                } else {
                    login(etUsername.getText().toString(), etPassword.getText().toString());
                }
            }
        });
    }

    private void login(final String username, final String password) {
        try {
            // URLEncoder turns spaces into '+' and escapes '&' and '=' so the credentials cannot
            // break the query; the ANDROID_ID is appended unencoded.
            String FEED_URL = clsVariables.DomailUrl(this) + "login.aspx?UserName=" + URLEncoder.encode(username, "UTF-8") +
                    "&Password=" + URLEncoder.encode(password, "UTF-8") +
                    "&SerialNo=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=false";
            // WebService calls back on the main looper, so parseResult may show toasts and start
            // activities directly.
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData, username, password);
                }

                @Override
                public void onError() {
                    Toast.makeText(SignIn.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // On an exception here no request is sent and the user sees nothing.
            ex.printStackTrace();
        }
    }

    private void parseResult(String result, String username, String password) {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(result);
        // getDomElement gives null for text that is not XML, which is handled like a document with
        // no data element.
        NodeList nodes = doc == null ? null : doc.getElementsByTagName("data");
        if (nodes == null || nodes.getLength() == 0) {
            Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
            return;
        }
        Element data = (Element) nodes.item(0);
        // Only the exact, case-sensitive "Success" signs in; a missing status tag yields "" and
        // falls to the message branch.
        if (!parser.getValue(data, "status").equals("Success")) {
            Toast.makeText(this, parser.getValue(data, "message"), Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences.Editor editor = SharedPrefs.edit();
        editor.putString("Username", username);
        editor.putString("Password", password);
        // The whole response text is kept under the images key.
        editor.putString("images", result);
        for (String[] stored : STORED) {
            // Each pair maps a response tag to its MyPrefs key; a tag absent from the response
            // stores "", so every listed key is overwritten and no earlier value stays.
            editor.putString(stored[1], parser.getValue(data, stored[0]));
        }
        // commit writes synchronously, so MainActivity's check for Username sees it as soon as it
        // starts.
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes SignIn from the back stack, so Back does not return to the login form.
        finish();
    }
}
