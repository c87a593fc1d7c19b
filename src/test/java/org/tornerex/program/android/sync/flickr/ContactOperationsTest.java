/*
 * Checks ContactOperations.downloadPhoto against local file URLs. image writes a generated PNG
 * into a temporary folder, and decode turns the returned bytes back into a Bitmap. A 400 by 300
 * image must come back as 150 by 150, a 40 by 30 image unchanged byte for byte, and a missing file
 * as null.
 */
package org.tornerex.program.android.sync.flickr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactOperationsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Only downloadPhoto is called, so the batch is built with no context and no resolver.
   */
  ContactOperations operations = new ContactOperations(RuntimeEnvironment.getApplication(), new BatchOperation(null, null));

  @Test
  public void downloadPhotoReadsEveryChunkAndScalesLargePhotosDown() throws Exception {
    // Larger than 150 x 150 and read in many chunks of 1000 bytes
    File large = image(400, 300);
    Bitmap scaled = decode(operations.downloadPhoto(large.toURI().toURL()));
    // 400 by 300 becomes 150 by 150, so the scaled photo is square rather than keeping its
    // proportions.
    assertEquals(150, scaled.getWidth());
    assertEquals(150, scaled.getHeight());

    // A small photo comes back as it was read, every byte of it
    File small = image(40, 30);
    // Equal bytes prove that the last, partial chunk was kept along with the full ones.
    assertArrayEquals(Files.readAllBytes(small.toPath()), operations.downloadPhoto(small.toURI().toURL()));
  }

  @Test
  public void downloadPhotoGivesNullWhenReadingFails() throws Exception {
    assertNull(operations.downloadPhoto(new File(folder.getRoot(), "missing.jpg").toURI().toURL()));
  }

  File image(int width, int height) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        // Pixel values vary across the image, which keeps the PNG from compressing down to a tiny
        // file.
        image.setRGB(x, y, x * 7919 + y * 104729);
      }
    }
    File file = folder.newFile();
    ImageIO.write(image, "png", file);
    return file;
  }

  static Bitmap decode(byte[] data) {
    return BitmapFactory.decodeByteArray(data, 0, data.length);
  }
}
