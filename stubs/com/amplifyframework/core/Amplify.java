// Stand-in for AWS Amplify's entry point. Its Storage category keeps the objects in a local folder
// instead of a cloud bucket behind a sign-in service (see StorageCategory).
package com.amplifyframework.core;

import com.amplifyframework.storage.StorageCategory;

public final class Amplify {
    /**
     * Usable at once with no configure call, whereas real Amplify rejects category calls before
     * configuration.
     */
    public static final StorageCategory Storage = new StorageCategory();

    private Amplify() {
    }
}
