/*
 * Converts a response body into the Response envelope after first reading ResultMessage with
 * org.json. Only a "100" body is fully deserialized by Gson into the target type. Other codes
 * produce an envelope built by hand, which ResponseTransformer then turns into an ApiException.
 */
package com.ellelor.igluco.net.proApi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.ellelor.igluco.net.proApi.bean.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class CustomResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private TypeAdapter<T> adapter;
    private Type mType;

    CustomResponseConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.mType = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Response mResponse = new Response();
        try {
            // The body is read once into a string, so the org.json check and the Gson parse both
            // work from the same text.
            String response = value.string();
            JSONObject objResponse = new JSONObject(response);
            // getString throws when the key is absent, and that ends in the JsonParseException
            // below.
            String ResultMessage = objResponse.getString("ResultMessage");
            // For "208" the raw org.json ReturnValue is kept, so it is a JSONObject, JSONArray or
            // primitive rather than the declared type, and the cast is unchecked.
            if (ResultMessage.equals("208")) {
                return (T) mResponse.setQueueNum(objResponse.optInt("QueueNum"))
                        .setResult(objResponse.optString("Result"))
                        .setResultMessage(objResponse.optString("ResultMessage"))
                        .setTS(objResponse.optLong("TS"))
                        .setReturnValue(objResponse.opt("ReturnValue"));

            } else if (ResultMessage.equals("100")) {
                return gson.fromJson(response, mType);
            } else {
                // Other codes drop the payload. ResponseTransformer later maps the code, for
                // example "211", through CustomException.handleException(String, String).
                return (T) mResponse.setQueueNum(objResponse.optInt("QueueNum"))
                        .setResult(objResponse.optString("Result"))
                        .setResultMessage(objResponse.optString("ResultMessage"))
                        .setTS(objResponse.optLong("TS"))
                        .setReturnValue(null);
            }
        } catch (Exception e) {
            // Wrapping every failure in JsonParseException lets CustomException report it as
            // PARSE_ERROR (1001).
            throw new JsonParseException(e.getMessage());
        } finally {
            // Closes the body on every path, including after an exception.
            value.close();
        }
    }
}
