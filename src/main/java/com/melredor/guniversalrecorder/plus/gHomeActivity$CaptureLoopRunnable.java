package com.melredor.guniversalrecorder.plus;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

/**
 * Capture loop: writes the gained PCM to a new raw file and hands it to the encoder while
 * recording and once at the end.
 */
class gHomeActivity$CaptureLoopRunnable implements Runnable {
   private final File file;

   gHomeActivity$CaptureLoopRunnable(File file) {
      this.file = file;
   }

   public void run() {
      String rawPath = "";
      long lastEncodeTime = System.currentTimeMillis();
      DataOutputStream stream = null;
      try {
         // The raw file is named after the current time in milliseconds, so each run gets its own
         // file.
         rawPath = gHomeActivity.internalStorageRoot + System.currentTimeMillis() + ".raw";
         stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(rawPath)));

         // Keeps reading until recorderActive is cleared; the finally block then closes the file
         // and queues the last segment.
         while(gHomeActivity.recorderActive) {
            int read = gHomeActivity.mRecorder.read(gHomeActivity.mBuffer, 0, gHomeActivity.mBuffer.length);
            // Reads go on in every state, but samples are written only while recording, so audio
            // read in other states is dropped.
            if (Action.state == State.RECORDER_RECORDING && read > 0) {
               // Two bytes per 16-bit sample.
               byte[] bytes = new byte[gHomeActivity.mBuffer.length * 2];
               ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(gHomeActivity.mBuffer);
               ByteBuffer source = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
               ByteBuffer amplified = ByteBuffer.allocate(bytes.length).order(ByteOrder.LITTLE_ENDIAN);

               // apply the gain to every sample
               while(source.hasRemaining()) {
                  // Each signed sample is scaled by gain and cut to its low 16 bits; at gain 1.5,
                  // 1000 becomes 1500 and -1000 becomes -1500.
                  amplified.putShort((short)((int)(source.getShort() * gHomeActivity.instance.gain) & 0xffff));
               }

               byte[] amplifiedBytes = amplified.array();
               short[] samples = new short[amplifiedBytes.length / 2];
               ByteBuffer.wrap(amplifiedBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);

               // Only the first read samples are written, since a read may fill just part of the
               // buffer.
               for(int i = 0; i < read; ++i) {
                  stream.writeShort(samples[i]);
               }

               // hand the recorded part to the encoder every five seconds
               if (System.currentTimeMillis() - lastEncodeTime > 5000L) {
                  lastEncodeTime = System.currentTimeMillis();
                  String[] args = new String[]{rawPath, this.file.getAbsolutePath(), "PENDING_ENCODING", "false"};
                  (new gHomeActivity$launchEncoder()).execute(args);
               }
            }
         }
      } catch (IOException e) {
         // the segment is still finished below
      } finally {
         // Reached on normal exit and after an IOException, so a started file is always closed and
         // either encoded or deleted.
         if (stream != null) {
            try {
               stream.close();
               // The final hand-off passes "true" so the encoder treats it as the last segment.
               if (!gHomeActivity.instance.isCancel) {
                  String[] args = new String[]{rawPath, this.file.getAbsolutePath(), "PENDING_ENCODING", "true"};
                  (new gHomeActivity$launchEncoder()).execute(args);
               } else {
                  // On cancel the files are removed on the playHandler thread and the flag is
                  // reset for the next recording.
                  gHomeActivity.playHandler.post(new gHomeActivity$ClearPendingStatesRunnable(Objects.requireNonNull(gHomeActivity.instance), rawPath, this.file.getAbsolutePath(), "PENDING_DELETE", false));
                  gHomeActivity.instance.isCancel = false;
               }
            } catch (IOException e) {
               ;
            } finally {
               try {
                  stream.close();
               } catch (IOException e) {
                  ;
               }
            }
         }
      }
   }
}
