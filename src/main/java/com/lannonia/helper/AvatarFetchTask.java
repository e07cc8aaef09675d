package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous task for retrieving user head image information.
 * 
 * <p>The response holds "Result"; on success "Data" with "UserName" and the
 * "Avatars" array of "Width", "Height" and "Url", otherwise a "Message".</p>
 */
public class AvatarFetchTask extends RequestTask {
    /**
     * Task for avatar lookups. Every outcome returns true, even when the body is not valid JSON.
     */
    private String url;

    @Override
    protected int getRequestType() {
        return 10;
    }

    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, url would stay unset.
            this.url = String.format(
                    "http://avatar.example/AvatarServer/services/GetAvatar.ashx?username=%s",
                    URLEncoder.encode(args[0], "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needsRetryCheck() {
        return false;
    }

    @Override
    protected String getUrl() {
        return this.url;
    }

    @Override
    protected boolean parseResponse() {
        System.out.println(getResponseText());

        try {
            final UserSession session = UserSession.getInstance();
            final JSONObject json = new JSONObject(getResponseText());
            // Only Result 1 updates avatars. For a different user name the avatar list is left as
            // it is, yet ensureAvatar still runs.
            if (1 == json.getInt("Result")) {
                final JSONObject data = json.getJSONObject("Data");
                
                // append all the new user information.
                // test if it's for current user.
                if (0 == data.getString("UserName").compareTo(session.getUserName())) {
                    // Old entries are dropped first, so the session holds only the avatars of this
                    // response.
                    session.clearAvatars();
                    final JSONArray avatars = data.getJSONArray("Avatars");
                    for (int i = 0; i < avatars.length(); ++i) {
                        // insert into UserSession class.
                        final JSONObject avatar= avatars.getJSONObject(i);
                        session.addAvatar(avatar.getInt("Width"), avatar.getInt("Height"), avatar.getString("Url"));
                    }
                }
                // else, the result is for another user. Discard this result.
                
                // finally, if the avatar is not loaded, load it.
                session.ensureAvatar();
            } else {
                // Replace the current one with default image on this client side.
                session.loadAvatarBitmap(true);
                System.out.println(json.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON error is only printed; the task still reports success.
        return true;
    }
}
