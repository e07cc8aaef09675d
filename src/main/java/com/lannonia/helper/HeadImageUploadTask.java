/*
 * Downloads an image from a caller-given URL, saves its bytes under the user's HeadImage folder,
 * then asks UserSession to reload the avatar bitmap. buildRequest must run before getUrl because
 * it fills in the URL, the file name and the user name.
 */
package com.lannonia.helper;

/**
 * Asynchronous task downloading the user's head image and saving it locally.
 */
public class HeadImageUploadTask extends RequestTask {
    private String avatarFileName;
    private String avatarUrl;
    private String userName;

    @Override
    protected int getRequestType() {
        return 11;
    }
    
    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        // args holds the user name, file name and image URL at indices 0 to 2.
        this.userName = args[0];
        this.avatarFileName = args[1];
        this.avatarUrl = args[2];
    }

    @Override
    protected boolean needsRetryCheck() {
        return true;
    }

    @Override
    protected String getUrl() {
        return this.avatarUrl;
    }

    @Override
    protected boolean parseResponse() {
        String[] folders = new String[] {
                this.userName, "HeadImage"
        };
        FileStore.getInstance().saveBitmap(folders, this.avatarFileName, this.getResponseBytes());
        UserSession.getInstance().loadAvatarBitmap(false);
        
        return true;
    }
}
