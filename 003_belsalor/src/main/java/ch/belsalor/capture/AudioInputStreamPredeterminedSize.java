/*
 * Audio stream over a capture line whose reported frame length can be set in advance, so that
 * writers see a fixed size.
 */
package ch.belsalor.capture;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.TargetDataLine;

public class AudioInputStreamPredeterminedSize extends AudioInputStream {

  AudioInputStreamPredeterminedSize(TargetDataLine line) {
    super(line);
  }

  @Override
  public long getFrameLength() {
    return frameLength;
  }
    
  public void setFramesLength(long framesLength) {
    frameLength = framesLength;
  }
}
