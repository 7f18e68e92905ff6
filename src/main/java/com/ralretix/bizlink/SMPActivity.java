package com.ralretix.bizlink;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;

import com.ralretix.bizlink.Models.GPORequestModel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <h1>SMPActivity</h1> <b> This class is a singleton that invokes an
 * AsyncTask,</b> <p>
 * that class handles the data retrieve for the SMP GET and POST,
 * as well as the Registration, SOAP and OData functionality.
 */

public class SMPActivity extends MainActivity {
    
    /**
     * The single shared instance. The private constructor also assigns it, so every construction
     * replaces the stored reference.
     */
    private static SMPActivity currentInstance = null;
    public static String cookieStr = null;
    CountDownLatch dataLatch = null;
    String TAG = "SMPACTIVITY";
	
	private SMPActivity(){
		 currentInstance = this;
	}
	/**
	 * Synchronized so that two threads making the first call concurrently end up with one
	 * instance, not two.
	 */
	public static synchronized SMPActivity getInstance(){
        if (currentInstance  == null){
        	currentInstance  = new SMPActivity();
        }
        return currentInstance;
    }	
  
	
	
	/*
     * Execute the POST to register the User
     */
    public boolean registerUser(String username, String password) throws IOException{
        HttpsURLConnection connection = null;        
          
        //Initialize Login Credentials to be used in register OData Call           
        String auth = username + ":" + password;
        // NO_WRAP keeps the encoded credentials on one line, because a line break inside a header
        // value would split the Authorization header. For example, "u:p" encodes to "dTpw".
        String authBasic = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);           
        boolean registered = false;        
        
        try{
            URL url = new URL("https://mobile.example:443" + "/odata/applications/latest/" + "common-proxy-exp/proxy/mobile/bizlink/odata/Connections");
            connection = (HttpsURLConnection) url.openConnection();
                        
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type","application/atom+xml");
            connection.setRequestProperty("Authorization", authBasic);
            // Sent empty on registration. The connection id comes back in the Set-Cookie header,
            // which is read below.
            connection.setRequestProperty("X-SMP-APPCID", ""); 
                       
            connection.setDoOutput(true);            
          
            //write the registration entry to the output stream
            DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
            String bodyXML = "<?xml version='1.0' encoding='utf-8'?>\n" +
                    "<entry xmlns=\"http://www.w3.org/2005/Atom\"\n" +
                    "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n" +
                    "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n" +
                    "<title type=\"text\"/>\n" +
                    "<updated>2012-06-15T02:23:29Z</updated>\n" +
                    "<author>\n" +
                    "<name/>\n" +
                    "</author>\n" +
                    "<category term=\"applications.Connection\"\n" +
                    "scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n" +
                    "<content type=\"application/xml\">\n" +
                    "<m:properties>\n" +
                    "<d:DeviceType>Android</d:DeviceType>\n" +
                    "</m:properties>\n" +
                    "</content>\n" +
                    "</entry>";
            printout.writeBytes(bodyXML);
            printout.flush();
            printout.close();
            // getResponseCode sends the request and blocks until the status arrives. Only 201
            // Created counts as success. Any other status leaves the result false and the stored
            // credentials unchanged.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_CREATED) {
                MainActivity.userName = username;
                MainActivity.passWord = password;
                // The header map can hold a null key for the status line, so the key is checked
                // before it is compared.
                for (Map.Entry<String, List<String>> header: connection.getHeaderFields().entrySet()) {                  
                if (header.getKey() != null) {
                    if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                    	// The value list prints as "[X-SMP-APPCID=abc; Path=/]", which yields
                    	// "abc". A cookie without that marker throws here, and the catch below
                    	// turns that into a false return.
                    	appCID = header.getValue().toString().split("X-SMP-APPCID=")[1].split(";")[0]; 
                    }
                }
               }                
                registered = true;                
            }
            
            
        }catch(Exception exp){
            // Every failure, including a malformed URL or a dropped connection, ends in a false
            // return rather than propagating to the caller.
            exp.printStackTrace();              
        }
        finally {
            // Runs on every path, so the connection is released after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return registered;
    }
    
    /*
     * Un-register the device
     */
    public boolean unregisteruser(){
        HttpsURLConnection connection = null;        
        
        // appCID becomes the OData entity key. An empty appCID produces "Connections('')".
        String path = "/odata/applications/latest/common-proxy-exp/proxy/mobile/bizlink/odata/Connections('" + appCID + "')";
        URL url;
        
        boolean success = true;
        try {
            url = new URL("https://mobile.example:443" + path);        
            //Initialize Login Credentials to be used in register OData Call
            String auth = MainActivity.userName + ":" + MainActivity.passWord;
            String authBasic = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP); 
            //HTTPS this time because I specify the URL as https.            
            connection = (HttpsURLConnection) url.openConnection();

            connection.setRequestMethod("DELETE");
            connection.setRequestProperty("Authorization", authBasic);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setDoOutput(true);
            connection.connect();

            int responseCode = connection.getResponseCode();                    
            // 200 OK and 204 No Content count as success. Any other status returns false and
            // leaves appCID and the password in place.
            if (responseCode == HttpsURLConnection.HTTP_OK || responseCode == HttpsURLConnection.HTTP_NO_CONTENT)
            {
                // Clears appCID and the password, but userName is kept.
                MainActivity.appCID = "";
                MainActivity.passWord = "";
            }               
            else
            {
                success = false;
            }
        } catch (Exception e) {            
            success = false;
            e.printStackTrace();
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }        		
        return success;
    }
    
    
    /*
     * Invokes an asyncTask that executes the GET Call using the entity set
     * path passed into the method.  
     * A CountdownLatch is handed to the AsyncTask and the call
     * waits for the task's result before allowing the program to continue
     */    
    public JSONArray retrieveData(String entitySet)
    {
        JSONArray jsonArray = null;
        // Each call replaces the field with a fresh latch, and the task receives that latch.
        dataLatch = new CountDownLatch(1);
        validateDataAsyncTask validateDataTask = new validateDataAsyncTask(entitySet, dataLatch, "GET", null);
        
        try {
            // get() blocks the calling thread until the task finishes. THREAD_POOL_EXECUTOR lets
            // this task run beside other AsyncTasks instead of queuing behind them on the serial
            // default executor. On interruption or task failure the method returns null.
            jsonArray = validateDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
    
    /*
     * Invokes an asyncTask that executes the POST Call using the entity set path and
     * GPORequestModel passed into the method.  
     * A CountdownLatch is handed to the AsyncTask and the call
     * waits for the task's result before allowing the program to continue
     */ 
    public JSONArray submitData(String entitySet, GPORequestModel gpoRequest)
    {
        JSONArray jsonArray = null;
        // Same blocking pattern as retrieveData, but with method POST and the request model handed
        // to the task.
        dataLatch = new CountDownLatch(1);
        validateDataAsyncTask validateDataTask = new validateDataAsyncTask(entitySet, dataLatch, "POST", gpoRequest);
        try {
           
            // Any exception leaves jsonArray null, so callers must handle a null result.
            jsonArray = validateDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
    
    /*
     * SOAP call to send error reports
     */
    public void sendErrorReport(final String errorType,final String errorMsg){ 
    	
    	// Fire and forget: the report is sent on a new thread, the caller never blocks, and no
    	// result comes back.
    	Thread thread = new Thread(  new Runnable(){    		
			@Override      
			public void run() {    	       
  		  
  		      // Each report runs on a fresh thread, so prepare is called only once per thread, as
  		      // Looper requires.
  		      Looper.prepare();
  			  
  		      SoapObject request = new SoapObject("http://tempuri.org/","LogError");  
  		      
  		      request.addProperty("appName", "COM.P66.Bizlink");
  		      request.addProperty("errorType",errorType);
  		      request.addProperty("hostName", "mobile.example");
  		      // The message is prefixed with the current user name. A null userName prints as
  		      // "null".
  		      request.addProperty("errorMsg", "User :" + MainActivity.userName + "  " + errorMsg);
  		      
  		      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
  		      
  		      // Makes ksoap2 serialize the parameters in the form expected by .NET ASMX services.
  		      envelope.dotNet = true;
  		      //this is the actual part that will call the webservice
  		      HttpTransportSE androidHttpTransport = new HttpTransportSE("https://w3apps.example/mobilews/mobilewrap.asmx");

  		    //Set output SOAP object
  		      envelope.setOutputSoapObject(request);
  		      androidHttpTransport.debug = true;
  		      SoapObject response = null;		
  		      
  		      try {
  		        //Invoke web service
  		        androidHttpTransport.call("http://tempuri.org/LogError", envelope);
  		        //Get the response
  		        response = (SoapObject) envelope.getResponse();
  		        
  		      } catch (IOException e) {
  		          e.printStackTrace();
  		      } catch (XmlPullParserException e) {
  		        e.printStackTrace();
  		    } 
  		      
  		   
			}  		  
        });      
    
	thread.start(); 
	
	}
    
}
