package uk.co.calmerel.gneapi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class GNETweetFetcher {

    private Collection<String> tweets;
    
    public void getAllTweets(final GNEDataListener<Collection<String>> listener) {
        update(listener, new Runnable() {
            @Override
            public void run() {
                listener.success(tweets);
            }
        });
    }
    
    public void getTweetsByTag(final String tag, final GNEDataListener<Collection<String>> listener) {
        update(listener, new Runnable() {
            @Override
            public void run() {
                Collection<String> tw = new LinkedList<String>();
                
                for (String s : tweets) {
                    // The tag is used as a regex and needs at least one character before it and a
                    // non-word character plus more text after. For example, "#bus" matches "Late
                    // #bus today" but not "#bus" alone.
                    if (s.matches("(.+?)" + tag + "\\W(.+?)")) {
                        tw.add(s);
                    }
                }
                
                listener.success(tw);
            }
        });
    }
    
    /**
     * Every call refetches the full list on a low-priority thread, then runs r on that thread
     * after tweets is set. A reply that is not a list of strings goes to the listener's failure.
     */
    private void update(final GNEDataListener<Collection<String>> listener, final Runnable r) {
        DataFetch fetch = new DataFetch("http://api.transit-data.example/v1/tweets.php");
        
        fetch.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                Gson gson = new Gson();
                TypeToken<Collection<String>> token = new TypeToken<Collection<String>>() { };
                
                // One reply is handled at a time, so r reads the list that its own fetch set.
                synchronized (GNETweetFetcher.this) {
                    try {
                        tweets = gson.fromJson((String)data, token.getType());
                    } catch (JsonParseException e) {
                        tweets = null;
                    }
                    
                    if (tweets == null) {
                        listener.failure("Data read error");
                    } else {
                        r.run();
                    }
                }
            }
        });
        Thread t = new Thread(fetch);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        
    }
    
}
