// Stand-in for AWS Amplify's upload result; the activity reads nothing from it.
package com.amplifyframework.storage.result;

/**
 * Carries no key, unlike Amplify's upload result.
 */
public class StorageUploadFileResult {
}
