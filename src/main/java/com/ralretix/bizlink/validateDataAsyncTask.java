/*
 * Performs one HTTPS call to an OData service off the main thread and hands the JSON result back.
 * The constructor fixes the entity set appended to the service URL, an optional CountDownLatch,
 * the method name and, for POST, the request model; doInBackground then routes to getData or
 * postData. Both build a Basic Authorization header from MainActivity's static credentials, close
 * the connection in a finally block and pass failures to SMPActivity's error report. GET returns
 * the response's "value" array, while POST returns an empty array on status 200 or 201.
 */
package com.ralretix.bizlink;

import android.os.AsyncTask;
import android.util.Base64;

import com.ralretix.bizlink.Models.GPORequestModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A null result means no usable data: an unknown method, a failed request, a blank or unparsable
 * body, or a POST that did not get 200 or 201.
 */
class validateDataAsyncTask extends AsyncTask<Void, Void, JSONArray> {

    String entitySet = "";
    /**
     * Optional; when null, doInBackground skips the countdown.
     */
    CountDownLatch doneLatch;
    String methodType = "";
    /**
     * Read only by postData; a GET task can be built with null here.
     */
    GPORequestModel requestGPO;

    public validateDataAsyncTask(String entity, CountDownLatch latch, String method, GPORequestModel requestModel) {
        entitySet = entity;
        doneLatch = latch;
        methodType = method;
        requestGPO = requestModel;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        // methodType is compared case-insensitively. Any other value returns null without making a
        // request. The latch is counted down once the call has ended, however it ended.
        try {
            if ("GET".equalsIgnoreCase(methodType)) {
                return getData();
            } else if ("POST".equalsIgnoreCase(methodType)) {

                return postData();
            } else
                return null;
        } finally {
            if (doneLatch != null)
                doneLatch.countDown();
        }
    }


    /**
     * Reads the whole body inside the first try and parses it only after the connection is closed,
     * so network failures and parse failures reach the error report with different messages.
     */
    private JSONArray getData() {

        String responseText = "";
        int responseCode = 0;
        JSONArray array = null;
        HttpsURLConnection connection = null;
        // entitySet is appended as given with no URL encoding, so any query text it carries must
        // already be encoded.
        String serviceUrl = "https://mobile.host.example/common-proxy-exp/proxy/mobile/bizlink/odata/" + entitySet;
        String authString = MainActivity.userName + ":" + MainActivity.passWord;
        // The credentials are read from MainActivity's static fields on every call; NO_WRAP keeps
        // the Base64 text free of line breaks, which a header value cannot hold. For user a and
        // password b, the text a:b gives the header Basic YTpi.
        byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
        String authStringEnc = "Basic " + new String(authEncBytes);

        try {
            URL url = new URL(serviceUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestProperty("Authorization", authStringEnc);
            connection.setRequestProperty("Accept", "application/json");

            // For an error status getInputStream throws, so responseCode stays 0 and control goes
            // to the catch, which reads the status again for its report.
            Reader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            responseCode = connection.getResponseCode();

            StringBuilder sb = new StringBuilder();
            for (int c; (c = in.read()) >= 0; )
                sb.append((char) c);

            responseText = sb.toString();
        } catch (Exception e) {

            // Any exception while building the report, including a null connection when new URL or
            // openConnection failed, ends in the empty inner catch.
            try {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    SMPActivity.getInstance().sendErrorReport("Android", "Error Message: Authentication Failed.");
                else {
                    StringWriter stackTraceWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stackTraceWriter));
                    String stackTrace = stackTraceWriter.toString();

                    SMPActivity.getInstance().sendErrorReport("Android", "Status Code: " + connection.getResponseCode() + "Error Message: " + stackTrace);
                }
            } catch (Exception ex) {

            }
        } finally {
            // Runs on both paths. By this point the body, if any, is already held in responseText.
            if (connection != null) {
                connection.disconnect();
            }
        }

        try {
            // A blank body is not parsed. Because error statuses already went through the catch
            // with responseCode left at 0, the report here fires only for a non-success status
            // whose body was read yet blank.
            if (responseText != null && !"".equals(responseText.trim())) {
                JSONTokener tk = new JSONTokener(responseText);
                JSONObject jo = new JSONObject(tk);
                // The body must be a JSON object holding a "value" array; any other shape throws
                // JSONException, which is reported below and leaves array null.
                array = jo.getJSONArray("value");
            } else if (responseCode != 200 && responseCode != 201 && responseCode != 0) {
                SMPActivity.getInstance().sendErrorReport("Android", "Http Response Code: " + responseCode + ", No response from server.");
            }
        } catch (JSONException e) {

            StringWriter stackTraceWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTraceWriter));
            String stackTrace = stackTraceWriter.toString();

            SMPActivity.getInstance().sendErrorReport("Android", "JSON Parsing failed. Error Message: " + stackTrace);
        }

        return array;
    }

    /**
     * Sends the model as JSON and judges the result by status alone; the response body is never
     * read.
     */
    private JSONArray postData() {
        String responseText = "";
        int responseCode = 0;
        JSONArray array = null;

        HttpsURLConnection connection = null;

        String serviceUrl = "https://mobile.host.example/common-proxy-exp/proxy/mobile/bizlink/odata/" + entitySet;
        String authString = MainActivity.userName + ":" + MainActivity.passWord;
        byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
        String authStringEnc = "Basic " + new String(authEncBytes);

        try {
            URL url = new URL(serviceUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", authStringEnc);
            // Only the POST carries the X-SMP-APPCID header, taken from MainActivity.appCID.
            connection.setRequestProperty("X-SMP-APPCID", MainActivity.appCID);
            connection.setRequestProperty("Content-Type", "application/json");

            // Values are escaped as JSON strings; null values are sent as "null"
            String payload;
            payload = "{\"ProductAllocationId\":" + JSONObject.quote(String.valueOf(requestGPO.getProductAllocationId()));
            payload = payload + ", \"AmountRequested\":" + JSONObject.quote(String.valueOf(requestGPO.getRequestedAmount()));
            payload = payload + ", \"RequestedExpirationDate\":" + JSONObject.quote(String.valueOf(requestGPO.getRequestedExpiration()));
            payload = payload + ", \"RequestPhone\":" + JSONObject.quote(String.valueOf(requestGPO.getRequestPhone()));
            payload = payload + ", \"RequestEmail\":" + JSONObject.quote(String.valueOf(requestGPO.getRequestEmail()));
            payload = payload + ", \"RequesterComments\":" + JSONObject.quote(String.valueOf(requestGPO.getRequesterComments()));
            // The last key closes the object; seven keys go out in this fixed order, with
            // capitalised names written here rather than taken from the model's annotations.
            payload = payload + ", \"SoldTo\":" + JSONObject.quote(String.valueOf(requestGPO.getSoldTo())) + "}";


            // Must be set before getOutputStream so the connection accepts a request body.
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // The JSON goes out as UTF-8, so letters beyond ASCII keep all their bytes.
            wr.write(payload.getBytes("UTF-8"));
            wr.flush();
            // Closing the stream ends the body; getResponseCode then waits for the server's
            // status.
            wr.close();

            // Unlike getData, a 4xx or 5xx status does not throw here, so a 400, say, leaves
            // responseText empty and is reported below as Http Response Code: 400.
            responseCode = connection.getResponseCode();
            // Only 200 and 201 count as success. Any other status leaves responseText empty.
            if (responseCode == 201 || responseCode == 200) {
                responseText = "Success";
            }

        } catch (Exception e) {
            // Same reporting as getData: 401 gets a fixed message, any other status is sent with
            // the stack trace, and failures while reporting are dropped.
            try {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    SMPActivity.getInstance().sendErrorReport("Android", "Error Message: Authentication Failed.");
                else {
                    StringWriter stackTraceWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stackTraceWriter));
                    String stackTrace = stackTraceWriter.toString();

                    SMPActivity.getInstance().sendErrorReport("Android", "Status Code: " + connection.getResponseCode() + "Error Message: " + stackTrace);
                }
            } catch (Exception ex) {

            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        try {
            // responseText is non-empty only after success, so nothing is parsed here; the empty
            // array just signals success. Other statuses are reported, except 0, which the catch
            // already handled.
            if (responseText != null && !"".equals(responseText.trim())) {
                array = new JSONArray();
            } else if (responseCode != 200 && responseCode != 201 && responseCode != 0) {
                SMPActivity.getInstance().sendErrorReport("Android", "Http Response Code: " + responseCode + ", No response from server.");
            }
        } catch (Exception e) {
            StringWriter stackTraceWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTraceWriter));
            String stackTrace = stackTraceWriter.toString();

            SMPActivity.getInstance().sendErrorReport("Android", "JSON Parsing failed. Error Message: " + stackTrace);
        }

        // An empty array after 200 or 201, null in every other case.
        return array;
    }
}
