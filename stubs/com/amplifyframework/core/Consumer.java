// Stand-in for AWS Amplify's callback type: takes one value.
package com.amplifyframework.core;

public interface Consumer<T> {
    void accept(T value);
}
