/*
 * Drives the running program through recording a word's audio, storing it as Speex, saving and
 * reopening the list, and playing it back. The other tests cover a wordlist recording, a Speex
 * round trip and an empty-audio play. The tests share the one program started by
 * RunningProgram.start, and sound goes in and out through files named in system properties: the
 * capture file is set before recording and the playback file before playing. tone builds WAV bytes
 * and frames reads their length, so the checks compare frame counts rather than byte sizes.
 */
package au.com.melrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melrotro.model.Entry;
import au.com.melrotro.model.MelroTroModel;
import au.com.melrotro.model.Preferences;
import au.com.melrotro.model.audio.jspeex.JSpeexCompressionUtilites;
import au.com.melrotro.model.db.Database;
import au.com.melrotro.model.db.WordlistDatabaseFactory;
import au.com.melrotro.model.thread.ModalProgressThreadClient;
import au.com.melrotro.model.thread.fileop.audio.RecordAudioWordlistThread;
import au.com.melrotro.model.utilites.FileUtilities;
import au.com.melrotro.model.wordlist.Wordlist;
import au.com.melrotro.ui.AudioRecordWorkerListenerHelper;
import au.com.melrotro.ui.panel.CommonDisplayPanel;
import au.com.melrotro.ui.panel.FSTutorPanel;
import au.com.melrotro.ui.panel.MelroTro;
import au.com.melrotro.ui.thread.AudioPlayWorker;

import ch.belsalor.AudioUtilities;
import ch.belsalor.play.SimpleAudioPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A word's audio recorded through the stand-in sound card, stored as Speex, saved, reopened and played */
public class RecordAndPlayTest {

	/**
	 * Builds a WAV of a 330 Hz sine at amplitude 8000, two bytes per frame at 44100 frames per
	 * second, writing each sample low byte first; for 1.5 seconds that is 66150 frames and 132300
	 * sample bytes before the header.
	 */
	private static byte[] tone(float seconds) throws Exception {
		final int frames = (int) (seconds * 44100);
		final byte[] bytes = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			// 8000 stays well inside the signed 16-bit range, so value >> 8 gives the high byte
			// with no clipping.
			final int value = (int) (8000 * Math.sin(2 * Math.PI * 330 * i / 44100.0));
			bytes[2 * i] = (byte) value;
			bytes[2 * i + 1] = (byte) (value >> 8);
		}
		final ByteArrayOutputStream wav = new ByteArrayOutputStream();
		// The length passed is frames, not bytes.length, because the stream counts two-byte
		// frames.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), AudioUtilities.getCDMonoAudioFormat(),
				frames), AudioFileFormat.Type.WAVE, wav);
		return wav.toByteArray();
	}

	/**
	 * Frame count of WAV bytes as AudioSystem reports it, which lets durations be compared
	 * whatever the encoded size.
	 */
	private static long frames(byte[] wav) throws Exception {
		return AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav)).getFrameLength();
	}

	@Test
	public void aRecordedWordIsStoredAsSpeexSurvivesSaveAndPlaysItsLength() throws Exception {
		// Starts the shared program only on the first call, so later tests reuse the same window
		// and wordlist.
		RunningProgram.start();
		final File directory = Files.createTempDirectory("record").toFile();
		final File microphone = new File(directory, "microphone.wav");
		// A three-second tone becomes the capture input once the property points at this file.
		Files.write(microphone.toPath(), tone(3f));
		System.setProperty("stubs.sound.capture", microphone.getAbsolutePath());

		final Entry[] entry = new Entry[1];
		// The Next click, the read of the current entry and the record action all run on the event
		// thread in this order, so the recording is for the entry that Next moved to.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				FSTutorPanel.getInstance().getNextButton().doClick();
				entry[0] = MelroTro.getInstance().getWordlist().getEntry();
				// the Tutor's record button
				new AudioRecordWorkerListenerHelper(null, new JButton(), FSTutorPanel.getInstance(),
						CommonDisplayPanel.AUDIO_RECORD_SEPHARDI_HEBREW, 0).actionPerformed(null);
			}
		});
		// The audio arrives after the action returns, so this polls for up to 20 seconds (200 ×
		// 100 ms) until the entry's Sephardi audio is non-empty.
		for (int i = 0; i < 200 && entry[0].getSephardiAudio().length == 0; i++) {
			Thread.sleep(100);
		}
		final byte[] speex = entry[0].getSephardiAudio();
		assertTrue(speex.length > 0);

		// File > Save, then the saved file opened again beside the running one
		final Wordlist wordlist = MelroTro.getInstance().getWordlist();
		// Saves to the wordlist's own file, then copies it so the copy is opened as a second
		// database rather than the file the running program uses.
		new WordlistDatabaseFactory().saveWordlist(wordlist, null);
		FileUtilities.copyFile(wordlist.getFilepath(), directory.getAbsolutePath() + File.separator + "copy.fsd");
		final Wordlist reopened = new Wordlist(MelroTroModel.getStandardNonPersistantModel(), new Database(
				directory.getAbsolutePath() + File.separator, "copy", null));
		new WordlistDatabaseFactory().loadWordlist(reopened, null, null);
		byte[] stored = new byte[0];
		// Entries run from index 1 to numberOfWords inclusive and are matched by word text; if
		// none matches, stored stays empty and the length check fails.
		for (int i = 1; i <= reopened.numberOfWords(); i++) {
			if (reopened.getEntryAt(i).getWord().equals(entry[0].getWord())) {
				stored = reopened.getEntryAt(i).getSephardiAudio();
			}
		}
		assertEquals(speex.length, stored.length);

		// recorded for the Preferences' audio time, played back for as long
		final byte[] decoded = new JSpeexCompressionUtilites().decodeSpeexToWave(stored);
		final float seconds = frames(decoded) / 44100f;
		assertEquals(Preferences.getInstance().getAudioTime(), seconds, 0.3f);
		final File speaker = new File(directory, "speaker.wav");
		// Playback is written to speaker.wav; the property is cleared after the wait so it does
		// not affect later tests in this JVM.
		System.setProperty("stubs.sound.playback", speaker.getAbsolutePath());
		new SimpleAudioPlayer(decoded);
		// Waits up to 10 seconds for the playback file to appear, then requires exactly the
		// decoded frame count in it.
		for (int i = 0; i < 100 && !speaker.exists(); i++) {
			Thread.sleep(100);
		}
		System.clearProperty("stubs.sound.playback");
		assertEquals(frames(decoded), AudioSystem.getAudioFileFormat(speaker).getFrameLength());
	}

	/**
	 * Runs RecordAudioWordlistThread on three seconds of silence, with 1 as the argument matching
	 * the one-second spacing the checks expect, then requires a loud marker at the start of each
	 * second.
	 */
	@Test
	public void aRecordedWordlistGetsTheShippedMarkerAtEachWordPeriod() throws Exception {
		final File directory = Files.createTempDirectory("wordlistRecording").toFile();
		final File recording = new File(directory, "recording.wav");
		// 3 × 44100 frames × 2 bytes of zeros, so the frame length is bytes / 2.
		final byte[] silence = new byte[3 * 44100 * 2];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), AudioUtilities.getCDMonoAudioFormat(),
				silence.length / 2), AudioFileFormat.Type.WAVE, recording);
		final File marked = new File(directory, "marked.wav");
		final boolean[] finished = new boolean[1];
		// run() is called directly, not start(), so the work and finishThread complete on this
		// thread before the asserts.
		new RecordAudioWordlistThread(recording, marked, 1, new ModalProgressThreadClient() {
			public void monitorProgress(double portionDone) {
			}

			public void updateApplication(Wordlist wordlist) {
			}

			public void finishThread() {
				finished[0] = true;
			}
		}).run();
		assertTrue(finished[0]);
		final AudioInputStream stream = AudioSystem.getAudioInputStream(marked);
		// Reads back exactly as many bytes as the silence had; readFully throws EOFException if
		// the marked file is shorter.
		final byte[] bytes = new byte[silence.length];
		new java.io.DataInputStream(stream).readFully(bytes);
		for (int second = 0; second < 3; second++) {
			int loudest = 0;
			// Scans the first 4410 frames (a tenth of a second) of each second. Each sample is
			// rebuilt low byte first and cast to short, so negative peaks count by their absolute
			// value. A peak above 1000 shows a marker over the silence.
			for (int i = second * 44100; i < second * 44100 + 4410; i++) {
				loudest = Math.max(loudest, Math.abs((short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8))));
			}
			assertTrue(loudest > 1000);
		}
	}

	@Test
	public void speexRoundTripKeepsTheLength() throws Exception {
		// 1.5 s of tone is 66150 frames; the Speex data must be under a fifth of the WAV size, and
		// the decoded length within 66150 / 100 = 661 frames of the original.
		final byte[] wav = tone(1.5f);
		final JSpeexCompressionUtilites speex = new JSpeexCompressionUtilites();
		final byte[] compressed = speex.encodeWaveToSpeex(wav);
		assertTrue(compressed.length < wav.length / 5);
		assertEquals(frames(wav), frames(speex.decodeSpeexToWave(compressed)), frames(wav) / 100);
	}

	@Test
	public void playingAnEntryWithNoAudioPlaysNothing() throws Exception {
		final JButton play = new JButton();
		// An empty audio array must let the worker end within 5 seconds, leaving the play button
		// unselected.
		final AudioPlayWorker worker = new AudioPlayWorker(play, new byte[0]);
		worker.start();
		worker.join(5000);
		assertFalse(worker.isAlive());
		// An empty task run through invokeAndWait returns only after everything queued before it
		// on the event thread, so the selection check sees the worker's last update.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertFalse(play.isSelected());
	}
}
