// Stand-in for AWS Amplify's listed storage object.
package com.amplifyframework.storage;

/**
 * Carries only the key, while Amplify's item also reports size, last-modified time and ETag.
 */
public class StorageItem {
    private final String key;

    public StorageItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
