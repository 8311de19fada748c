// Stand-in for AWS Amplify's download options: the local folder takes none.
package com.amplifyframework.storage.options;

public class StorageDownloadFileOptions {

    public static StorageDownloadFileOptions defaultInstance() {
        return new StorageDownloadFileOptions();
    }
}
