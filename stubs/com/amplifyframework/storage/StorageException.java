// Stand-in for AWS Amplify's storage error.
package com.amplifyframework.storage;

public class StorageException extends Exception {

    /**
     * Takes no recovery suggestion, which Amplify's StorageException constructors require.
     */
    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
