/*
 * Fetches the help desk's locales, dynamic content variants and ticket fields into public lists,
 * and posts new requests, each as one blocking JSON call through a shared OkHttpClient. init must
 * run first, since call uses the client it builds. Each load starts a fresh list once the answer's
 * top array is read, so an entry that fails to parse later leaves the list partly filled. A
 * failure is logged and returned as false.
 */
package com.ellelor.igluco.net.customers.EU;

import android.content.Context;

import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The help desk's REST API (Zendesk /api/v2) for the EU contact screen: locales, dynamic content,
 * ticket fields and new requests. Each call blocks, so callers run it off the main thread.
 */
public class ZendeskService {

    private static final String TAG = "ZendeskService";

    /**
     * The help desk host, a setting.
     */
    public static String host = "https://helpcenter.vendor-eu.example";

    /**
     * Filled by loadLocales with only id and code; placeholder and content stay empty.
     */
    public ArrayList<ZendeskLocale> locales = new ArrayList<>();
    /**
     * Every variant of every dynamic content item.
     */
    public ArrayList<ZendeskLocale> dynamicContent = new ArrayList<>();
    public ArrayList<TicketField> ticketFields = new ArrayList<>();
    public ArrayList<ContactField> contactFields = new ArrayList<>();

    /**
     * Null until init; a call before then throws NullPointerException, which the callers turn into
     * false.
     */
    private OkHttpClient client;

    public ZendeskService(Context context) {
    }

    public void init() {
        client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Cancels what is still running; the service is not used afterwards.
     */
    public void release() {
        if (client != null) {
            // cancelAll stops queued and running calls; a blocked execute then fails with an
            // IOException, which the callers log and turn into false.
            client.dispatcher().cancelAll();
        }
    }

    private JSONObject call(String path, JSONObject body) throws Exception {
        // Every path starts with "/", so host is joined to it without a separator.
        Request.Builder request = new Request.Builder().url(host + path);
        // Without a body the builder stays a GET; with one it becomes a POST of the JSON text.
        if (body != null) {
            request.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()));
        }
        // try-with-resources closes the response, and with it the body, on every path, including
        // the throw for a non-2xx code such as 404.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception(path + " -> " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    public boolean loadLocales() {
        try {
            JSONArray array = call("/api/v2/locales.json", null).getJSONArray("locales");
            locales = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject locale = array.getJSONObject(i);
                locales.add(new ZendeskLocale(locale.getInt("id"), locale.getString("locale"), "", ""));
            }
            return true;
        } catch (Exception e) {
            AndonLogUtils.logError(TAG, "locales: " + e);
            return false;
        }
    }

    public boolean loadDynamicContent() {
        try {
            JSONArray items = call("/api/v2/dynamic_content/items.json", null).getJSONArray("items");
            dynamicContent = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONArray variants = item.getJSONArray("variants");
                for (int j = 0; j < variants.length(); j++) {
                    JSONObject variant = variants.getJSONObject(j);
                    // Each variant keeps its item's placeholder, so text() can match by
                    // placeholder and locale id; the locale code is left empty.
                    dynamicContent.add(new ZendeskLocale(variant.getInt("locale_id"), "", item.getString("placeholder"),
                            variant.getString("content")));
                }
            }
            return true;
        } catch (Exception e) {
            AndonLogUtils.logError(TAG, "dynamic content: " + e);
            return false;
        }
    }

    /**
     * A placeholder such as "{{dc.product}}" becomes its text in the locale; other text stays.
     */
    private static String text(String text, int localeId, ArrayList<ZendeskLocale> content) {
        for (ZendeskLocale variant : content) {
            // Only an exact match of the whole text counts: "See {{dc.product}}" is returned as it
            // is. The first variant in list order wins.
            if (variant.getLocaleId() == localeId && variant.getPlaceholder().equals(text)) {
                return variant.getContent();
            }
        }
        return text;
    }

    /**
     * Choice fields become ticketFields with their names in the locale; the other custom fields
     * become contactFields.
     */
    public boolean loadTicketFields(int localeId, ArrayList<ZendeskLocale> content) {
        try {
            JSONArray fields = call("/api/v2/ticket_fields.json", null).getJSONArray("ticket_fields");
            ticketFields = new ArrayList<>();
            contactFields = new ArrayList<>();
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                // The desk's own fields (subject, description, ...) can't be removed and aren't the screen's.
                if (!field.optBoolean("active", true) || !field.optBoolean("removable", true)) {
                    continue;
                }
                String name = field.getString("title");
                // optJSONArray gives null when the key is missing or is not an array; such a field
                // becomes a free-text ContactField.
                JSONArray options = field.optJSONArray("custom_field_options");
                if (options == null) {
                    contactFields.add(new ContactField(field.getLong("id"), name));
                    continue;
                }
                String[] tagNames = new String[options.length()];
                String[] tagValues = new String[options.length()];
                Map<String, String> tagMap = new HashMap<>();
                for (int j = 0; j < options.length(); j++) {
                    // raw_name may be a placeholder that text() translates for the locale; value
                    // is the tag the desk stores, and tagMap maps the shown name to it.
                    tagNames[j] = text(options.getJSONObject(j).getString("raw_name"), localeId, content);
                    tagValues[j] = options.getJSONObject(j).getString("value");
                    // Two options whose shown names end up equal keep only the later value in
                    // tagMap.
                    tagMap.put(tagNames[j], tagValues[j]);
                }
                ticketFields.add(new TicketField(name, tagNames, tagValues, tagMap));
            }
            return true;
        } catch (Exception e) {
            AndonLogUtils.logError(TAG, "ticket fields: " + e);
            return false;
        }
    }

    public boolean submitTicket(TicketRequest ticket) {
        try {
            JSONArray customFields = new JSONArray();
            for (ContactField field : ticket.customFields) {
                customFields.put(new JSONObject().put("id", field.getId()).put("value", field.getValue()));
            }
            // For example, description "Meter off" and serial "A1" give the body "Meter off\nSN:
            // A1"; an empty serial still adds the "SN: " line.
            JSONObject request = new JSONObject()
                    .put("requester", new JSONObject().put("name", ticket.requesterName).put("email", ticket.email))
                    .put("subject", ticket.subject)
                    .put("comment", new JSONObject().put("body", ticket.description + "\nSN: " + ticket.serialNumber))
                    .put("tags", new JSONArray(ticket.tags))
                    .put("custom_fields", customFields);
            // The request sits under a "request" key; the answer is parsed but not used, so any
            // 2xx reply with a JSON object body counts as sent.
            call("/api/v2/requests.json", new JSONObject().put("request", request));
            return true;
        } catch (Exception e) {
            AndonLogUtils.logError(TAG, "submit: " + e);
            return false;
        }
    }
}
