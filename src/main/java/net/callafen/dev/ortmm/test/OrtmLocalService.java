package net.callafen.dev.ortmm.test;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Bound service holding two in-memory word lists: one grows on each start, the other on each bind.
 */
public class OrtmLocalService extends Service {

    private List<String> resultList = new ArrayList<>();

    private List<String> startList = new ArrayList<>();

    // Binder given to clients
    private final IBinder mBinder = new OrtmLocalServiceBinder();

    private int counter = 1;

    private int index = 0;

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class OrtmLocalServiceBinder extends Binder {
        public OrtmLocalService getService() {
            // Return this instance of LocalService so clients can call public methods
            return OrtmLocalService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Add a new value on each start; the service is not restarted if killed.

        addResultValues();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        refreshListValues();
        return mBinder;
    }

    private void refreshListValues(){
        List<String> wordList = Arrays.asList("Linux", "Android", "iPhone", "Windows7", "MdyPhone", "NgPhone");
        startList.add(wordList.get( changeIndex() ));
    }

    /**
     * Moves index by two per call and returns the odd value in between: 1, 3, 5. With six words, a
     * fourth call would ask for index 7.
     */
    private int changeIndex() {
        index++;
        return index++;
    }

    /**
     * Returns the live list, so callers see entries added later.
     */
    public List<String> getStartList() {
        return startList;
    }

    public List<String> getWordList() {
        return resultList;
    }

    private void addResultValues() {
        Random random = new Random();
        List<String> wordList = Arrays.asList("Linux", "Android", "iPhone", "Windows7", "MdyPhone", "NgPhone");
        // nextInt(3) picks only from the first three words. The counter suffix keeps entries
        // distinct, e.g. "Android 1", "Linux 2".
        resultList.add(wordList.get(random.nextInt(3)) + " " + counter++);
        // The counter returns to 0 once it reaches Integer.MAX_VALUE, so that value is never
        // appended.
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        }
    }



}
