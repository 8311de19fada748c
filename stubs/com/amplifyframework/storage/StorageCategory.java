// Stand-in for AWS Amplify's Storage category. The real client keeps objects in a cloud bucket behind
// a sign-in service; this one keeps them in a local folder, named by the system property
// amplify.storage.root (default: amplify-storage in java.io.tmpdir). A key is a path under that
// folder. Each call does its work at once and answers on the caller's thread.
package com.amplifyframework.storage;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class StorageCategory {

    private static Path root() {
        return new File(System.getProperty("amplify.storage.root",
                new File(System.getProperty("java.io.tmpdir"), "amplify-storage").getPath())).toPath();
    }

    /** The keys of the objects whose key starts with path. */
    public void list(String path, Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        List<StorageItem> items = new ArrayList<>();
        Path root = root();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile)
                        .map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                        .filter(key -> key.startsWith(path))
                        .sorted()
                        .forEach(key -> items.add(new StorageItem(key)));
            } catch (IOException e) {
                onError.accept(new StorageException("Listing " + path + " failed", e));
                return;
            }
        }
        onSuccess.accept(new StorageListResult(items));
    }

    /**
     * Returns nothing, whereas Amplify returns an operation handle that can cancel the transfer.
     */
    public void uploadFile(String key, File local, Consumer<StorageUploadFileResult> onSuccess,
                           Consumer<StorageException> onError) {
        try {
            Path target = root().resolve(key);
            Files.createDirectories(target.getParent());
            Files.copy(local.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            onError.accept(new StorageException("Upload of " + key + " failed", e));
            return;
        }
        onSuccess.accept(new StorageUploadFileResult());
    }

    public void remove(String key, Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        try {
            // A missing key fails here with NoSuchFileException passed to onError, while S3 behind
            // Amplify treats deleting an absent object as success.
            Files.delete(root().resolve(key));
        } catch (IOException e) {
            onError.accept(new StorageException("Removal of " + key + " failed", e));
            return;
        }
        onSuccess.accept(new StorageRemoveResult());
    }

    public void downloadFile(String key, File local, StorageDownloadFileOptions options,
                             Consumer<StorageTransferProgress> onProgress,
                             Consumer<StorageDownloadFileResult> onSuccess, Consumer<StorageException> onError) {
        try {
            Files.copy(root().resolve(key), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            onError.accept(new StorageException("Download of " + key + " failed", e));
            return;
        }
        // Sends a single report of 1.0, after the copy and only on success, while Amplify reports
        // progress as bytes move.
        onProgress.accept(new StorageTransferProgress(1.0));
        onSuccess.accept(new StorageDownloadFileResult(local));
    }
}
