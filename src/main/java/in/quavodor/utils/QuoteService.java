package in.quavodor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's link to its server: the server's address, the request body that the server reads,
 * and the checks and dialogs around a request.
 */
public class QuoteService {
    /** The server's address: by default the stub server (stubs/server) on this machine. */
    public static String SERVER_URL = "http://127.0.0.1:8080/api";

    private final Context context;

    public QuoteService(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** This device's id, or an empty string where the device gives none. */
    public String getUserId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "", so the user_id field is left out of the request.
        return id == null ? "" : id;
    }

    /**
     * The method, the page and the user id, then each non-empty text under its own name; a form,
     * or a multipart form when an image goes with it.
     */
    public RequestBody getAPIRequest(String method, int page, String userId, String search, String quoteId,
                                     String categoryId, String quoteText, String author, String userName,
                                     String email, String comment, String reason, String token,
                                     String language, File image) {
        // names and values pair by index; a new field needs an entry in both arrays at the same
        // place.
        String[] names = {"method", "page", "user_id", "search", "quote_id", "category_id", "quote_text",
                "author", "user_name", "email", "comment", "reason", "token", "language"};
        String[] values = {method, String.valueOf(page), userId, search, quoteId, categoryId, quoteText,
                author, userName, email, comment, reason, token, language};
        FormBody.Builder form = new FormBody.Builder();
        // Both bodies are built side by side, and only one is returned, depending on whether there
        // is an image.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < names.length; i++) {
            // A null or empty value is left out, so the server sees the field missing rather than
            // empty.
            if (!TextUtils.isEmpty(values[i])) {
                form.add(names[i], values[i]);
                multipart.addFormDataPart(names[i], values[i]);
            }
        }
        if (image == null)
            return form.build();
        multipart.addFormDataPart("image", image.getName(), RequestBody.create(image, MediaType.parse("image/*")));
        return multipart.build();
    }

    public void showErrorDialog(String title, String message) {
        // The dialog needs a context that can show a window, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
