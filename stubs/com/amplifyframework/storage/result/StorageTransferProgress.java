// Stand-in for AWS Amplify's transfer progress.
package com.amplifyframework.storage.result;

/**
 * Built from a fraction directly, while Amplify's progress holds current and total bytes and
 * derives the fraction from them.
 */
public class StorageTransferProgress {
    private final double fractionCompleted;

    public StorageTransferProgress(double fractionCompleted) {
        this.fractionCompleted = fractionCompleted;
    }

    public double getFractionCompleted() {
        return fractionCompleted;
    }
}
