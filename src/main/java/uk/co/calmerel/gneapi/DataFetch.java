/*
 * Downloads the text at one URL when run and passes it to every registered observer as a String,
 * on the thread that calls run. Lines are joined with their line breaks dropped. A read failure
 * sends the JSON text {"status" : "connection error"} instead. If an observer throws while
 * handling the body, that same error text is sent as a second notification, after the observer may
 * already have acted on the body.
 */
package uk.co.calmerel.gneapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

public class DataFetch extends Observable implements Runnable {
    private String url;
            
    public DataFetch(String url) {
        this.url = url;
    }
    
    @Override
    public void run() {
        URL urlObj;
        try {
            String response="";
            urlObj = new URL(url);
            
            BufferedReader data = new BufferedReader(new InputStreamReader(urlObj.openStream()));
            String line;
            
            try {
                while ((line = data.readLine()) != null) {
                    response += line;
                }
            } finally {
                data.close();
            }
            
            // Observable skips notification unless it is marked changed first, and each
            // notification clears the mark; the error paths below set it again.
            setChanged();
            try {
                notifyObservers(response);
            } catch (Exception e) {
                setChanged();
                notifyObservers("{\"status\" : \"connection error\"}");
            }
        } catch (MalformedURLException ex) {
            
        } catch (IOException e) {
            setChanged();
            notifyObservers("{\"status\" : \"connection error\"}");
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
