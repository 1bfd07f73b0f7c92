// Stand-in for the Drive API client (Google's servers are not here): each upload is filed in a
// local folder, the system property "drive.folder" or else <java.io.tmpdir>/drive, inside a
// subfolder named after the credential's selected account.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Drive.Builder keeps only the request initializer, and each insert's execute copies the upload
 * into a local folder instead of calling the Drive API.
 */
public class Drive {
    private final HttpRequestInitializer initializer;

    Drive(HttpRequestInitializer initializer) {
        this.initializer = initializer;
    }

    public Files files() {
        return new Files();
    }

    public static class Builder {
        private final HttpRequestInitializer initializer;

        /** The transport and JSON factory are not needed, since nothing goes over the network. */
        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                HttpRequestInitializer initializer) {
            this.initializer = initializer;
        }

        public Drive build() {
            return new Drive(initializer);
        }
    }

    public class Files {
        public Insert insert(File body, AbstractInputStreamContent content) {
            return new Insert(body, content);
        }
    }

    public class Insert {
        private final File body;
        private final AbstractInputStreamContent content;

        Insert(File body, AbstractInputStreamContent content) {
            this.body = body;
            this.content = content;
        }

        /** Copies the content into <folder>/<account>/<title>, replacing a file of that name. */
        public File execute() throws IOException {
            String account = initializer instanceof GoogleAccountCredential
                    ? ((GoogleAccountCredential) initializer).getSelectedAccountName() : null;
            if (account == null) throw new IOException("No Google account selected");
            if (body.getTitle() == null) throw new IOException("The file has no title");

            String root = System.getProperty("drive.folder");
            java.io.File folder = root != null ? new java.io.File(root)
                    : new java.io.File(System.getProperty("java.io.tmpdir"), "drive");
            folder = new java.io.File(folder, account.replace('/', '_'));
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            // Drive keeps files with the same title side by side, but here a second upload of a
            // title overwrites the first.
            java.io.File target = new java.io.File(folder, body.getTitle().replace('/', '_'));

            InputStream in = content.getInputStream();
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            File stored = new File();
            // The Drive service assigns its own file id, but here the id is the local file's
            // absolute path.
            stored.setId(target.getAbsolutePath());
            stored.setTitle(body.getTitle());
            stored.setMimeType(body.getMimeType() != null ? body.getMimeType() : content.getType());
            return stored;
        }
    }
}
