// Stand-in for AWS Amplify's remove result; the activity reads nothing from it.
package com.amplifyframework.storage.result;

/**
 * Carries no key, unlike Amplify's remove result, which reports the removed key.
 */
public class StorageRemoveResult {
}
