/*
 * A stateless helper that implements several one-method interfaces, so each static instance can be
 * handed out as whichever interface a caller needs. Its interface methods are one-liners: read an
 * int setting, delegate to the transport registrar's component lambda, return the default
 * Bluetooth adapter, return a fixed -1 code, or make a fresh ArrayDeque. The static sha256Hex
 * method does the real work. It hashes a file's bytes and then a salt's UTF-8 bytes with SHA-256,
 * and returns the digest as lowercase hex, or null when nothing could be hashed.
 */
package app.common.util;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import o7.c_2;
import o7.e_2;
import paths.PathUtils;
import provider.CallbackListener;
import provider.DataProvider;
import request.QueueSupplier;
import request.RequestParams;
import util.ObjectProvider;

import com.google.firebase.datatransport.TransportRegistrar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.List;

import settings.Components;
import settings.IntSetting;

public class SharedHelpers implements e_2, ObjectProvider, View.OnClickListener, DataProvider, QueueSupplier, CallbackListener {
	public static final float[] portraitPageSize = new float[]{595f, 842f};
	/**
	 * Same two values as portraitPageSize, swapped.
	 */
	public static final float[] landscapePageSize = new float[]{842f, 595f};

	/**
	 * The class has no instance fields, so these four instances behave identically and differ only
	 * in declared type.
	 */
	public static final CallbackListener componentProvider = new SharedHelpers();
	public static final SharedHelpers adapterProvider = new SharedHelpers();
	public static final SharedHelpers listProvider = new SharedHelpers();
	public static final QueueSupplier queueProvider = new SharedHelpers();

	/**
	 * Indexed by a 4-bit value 0 to 15 to give its lowercase hex digit.
	 */
	public static final char[] hexArray = "0123456789abcdef".toCharArray();

	public SharedHelpers() {
	}

	/**
	 * Every argument is ignored; the result is the same as from the no-argument constructor.
	 */
	public SharedHelpers(int firstValue, int secondValue, int thirdValue, int[] values, String[] labels, int fourthValue, int fifthValue) {
	}

	@Override
	public Object loadConfigs() {
		List registered = c6.p_2.a_5;
		// Casts whatever Components.instance.loadConfigs returns to IntSetting, so any other type
		// throws ClassCastException; the int comes back boxed.
		return ((IntSetting) Components.instance.loadConfigs()).getValue();
	}

	@Override
	public Object b(c_2 container) {
		return TransportRegistrar._lambda$getComponents$0(container);
	}

	@Override
	public Object get() {
		// Returns null on a device with no Bluetooth hardware.
		return BluetoothAdapter.getDefaultAdapter();
	}

	public void onSecondaryClick(View view) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Object defaultCode(RequestParams requestParams) {
		// Returns a boxed -1 whatever the request parameters are.
		return -1;
	}

	@Override
	public Object createSet() {
		// Each call returns a new empty deque, so callers never share one.
		return new ArrayDeque<>();
	}


	/**
	 * The file path comes from PathUtils.getPath(mediaId). The result is null when the file is
	 * missing, is empty, or any digest or read error occurs; otherwise it is 64 hex characters.
	 */
	public static String sha256Hex(String mediaId, String salt) {
		byte[] output = null;

		File mediaFile = new File(PathUtils.getPath(mediaId));
		// A null salt throws NullPointerException here, before the file is looked at.
		byte[] isaOctets = salt.getBytes(Charset.forName("UTF-8"));

		if (mediaFile.exists()) {
			try(InputStream is = new BufferedInputStream(new FileInputStream(mediaFile))) {
				MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
				int size = 0;
				byte[] buff = new byte[8192];

				// Reads in 8192-byte chunks; size totals the bytes read so an empty file can be
				// detected.
				int r = is.read(buff);
				while (r != -1) {
					sha256.update(buff, 0, r);
					size += r;
					r = is.read(buff);
				}

				// An empty file leaves output null and so returns null, even with a non-empty
				// salt.
				if (size > 0) {
					if (isaOctets != null && isaOctets.length > 0) {
						final int maxBufferSize = 8192;
						int i = 0;
						int mod;
						// Feeds the salt in slices of at most 8192 bytes: a 10000-byte salt gives
						// update(0, 8192), then update(8192, 1808).
						while (i < isaOctets.length) {
							mod = i + maxBufferSize;
							if (mod <= isaOctets.length) {
								sha256.update(isaOctets, i, maxBufferSize);
							}
							else {
								sha256.update(isaOctets, i, isaOctets.length - i);
							}
							i += maxBufferSize;
						}
					}
					output = sha256.digest();
				}
			} catch (NoSuchAlgorithmException e) {
				androidx.navigation.fragment.c_2.d("LW", "NoSuchAlgorithmException.");
			} catch (FileNotFoundException fe) {
				androidx.navigation.fragment.c_2.d("LW", "FileNotFoundException.");
			} catch (IOException ie) {
				androidx.navigation.fragment.c_2.d("LW", "IOException.");
			}
		}
		else {
			androidx.navigation.fragment.c_2.d("LW", "file not exist");
		}

		if (output == null || output.length <= 0) {
			return null;
		}

		final int hexDigit = 2;
		final int fourBitShift = 4;
		final int extractLowFourBits = 0xf;
		char[] hexChars = new char[output.length * hexDigit];
		int j = 0;
		// Each byte becomes two characters, high nibble first: byte -89 masks to 167 (0xA7), so
		// 167 >>> 4 = 10 gives 'a' and 167 & 0xf = 7 gives '7'.
		for (byte o : output) {
			final int v = o & 0xFF;
			hexChars[j++] = hexArray[v >>> fourBitShift];
			hexChars[j++] = hexArray[v & extractLowFourBits];
		}
		return new String(hexChars);
	}
}
