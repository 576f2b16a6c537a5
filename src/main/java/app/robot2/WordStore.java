/*
 * Lazily created single instance holding a mutable string-to-string map. getWords returns the live
 * map itself, so changes made by one caller are seen by every other user of the instance.
 */
package app.robot2;

import java.util.HashMap;
import java.util.Map;

public class WordStore {

    public static WordStore instance;
    public final Map<String, String> words = new HashMap<>();

    public static WordStore getInstance(){
        if (instance == null){
            instance = new WordStore();
        }
        return instance;
    }

    public Map<String, String> getWords() {
        return words;
    }

}
