package com.lannonia.helper;

/**
 * An asynchronous task fetching the game list.
 * 
 * The response is wrapped into a Json object holding it under "gamelist".
 */
public class GameListFetchTask extends RequestTask {
    @Override
    protected int getRequestType() {
        return 20;
    }

    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
    }

    @Override
    protected boolean needsRetryCheck() {
        return false;
    }
    
    @Override
    protected String getUrl() {
        return "http://helper.example:22447/hall/getGameList.do?deviceType=android";
    }

    @Override
    protected boolean parseResponse() {
        // it's not a common Json format, but we deliberately make it out by appending pair
        // of braces, in order to pass it to the callback in Json. 
        setStatusCode(1);
        // The body is expected to be a JSON array. "[...]" becomes {"gamelist":[...]}, the key
        // parseGameList reads.
        setResult("{\"gamelist\":" + getResponseText() + "}");

        // Always succeeds here; a malformed body is only caught in GameListCallback.
        return true;
    }
}
