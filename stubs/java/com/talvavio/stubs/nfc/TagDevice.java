/*
 * Stands in for a physical NFC tag (the device), which these machines lack, for Robolectric runs.
 * It serves the framework's tag service (INfcTag) itself, so Ndef and NdefFormatable on the Tag it
 * hands out work: it keeps the message written, its capacity and whether it was made read-only,
 * and gives the intents a phone delivers when the tag is held to it.
 */
package com.talvavio.stubs.nfc;

import android.content.Intent;
import android.net.Uri;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class TagDevice extends INfcTag.Stub {

	private static final int HANDLE = 1;

	private static int sCount = 0;

	private final byte[] mId;

	private final int mCapacity;

	private boolean mFormatted;

	private boolean mReadOnly;

	private NdefMessage mMessage;

	private TagDevice(int capacity, boolean formatted, NdefMessage message) {
		mId = new byte[] {0x04, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E, (byte) ++sCount};
		mCapacity = capacity;
		mFormatted = formatted;
		mMessage = message;
	}

	/** A blank tag: NfcA and NdefFormatable only, until formatted. */
	public static TagDevice blank(int capacity) {
		return new TagDevice(capacity, false, null);
	}

	/** An NDEF tag (Type 2) of the given capacity in bytes, holding message (null for none). */
	public static TagDevice ndef(int capacity, NdefMessage message) {
		return new TagDevice(capacity, true, message);
	}

	/** A fresh Tag as the phone sees the tag now. */
	public Tag tag() {
		int tech = TagTechnology.NDEF_FORMATABLE;
		Bundle extras = new Bundle();
		if (mFormatted) {
			tech = TagTechnology.NDEF;
			extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, mCapacity);
			extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, mReadOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
			extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
			extras.putParcelable(Ndef.EXTRA_NDEF_MSG, mMessage);
		}
		Tag tag = new Tag(mId, new int[] {TagTechnology.NFC_A, tech}, new Bundle[] {new Bundle(), extras}, HANDLE, 0, this);
		// Robolectric's shadow of BasicTagTechnology.connect() only sets a flag: connect the Tag here
		tag.setConnectedTechnology(tech);
		return tag;
	}

	/** ACTION_TAG_DISCOVERED, as delivered to a foreground dispatch asking for every tag. */
	public Intent tagDiscovered() {
		return discovered(NfcAdapter.ACTION_TAG_DISCOVERED);
	}

	/** ACTION_NDEF_DISCOVERED with the data URI or MIME type of record 0; null when the tag holds no message. */
	public Intent ndefDiscovered() {
		if (mMessage == null) {
			return null;
		}
		Intent intent = discovered(NfcAdapter.ACTION_NDEF_DISCOVERED);
		NdefRecord record = mMessage.getRecords()[0];
		Uri uri = record.toUri();
		if (uri != null) {
			intent.setData(uri);
		} else {
			intent.setType(record.toMimeType());
		}
		return intent;
	}

	private Intent discovered(String action) {
		Intent intent = new Intent(action);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag());
		intent.putExtra(NfcAdapter.EXTRA_ID, mId);
		if (mMessage != null) {
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {mMessage});
		}
		return intent;
	}

	public NdefMessage message() {
		return mMessage;
	}

	public boolean isReadOnly() {
		return mReadOnly;
	}

	// The tag service, called by android.nfc.tech.*

	@Override public int connect(int handle, int technology) { return ErrorCodes.SUCCESS; }

	@Override public int reconnect(int handle) { return ErrorCodes.SUCCESS; }

	@Override public int[] getTechList(int handle) { return tag().getTechCodeList(); }

	@Override public boolean isNdef(int handle) { return mFormatted; }

	@Override public boolean isPresent(int handle) { return true; }

	@Override public TransceiveResult transceive(int handle, byte[] data, boolean raw) { return null; }

	@Override public NdefMessage ndefRead(int handle) { return mMessage; }

	@Override
	public int ndefWrite(int handle, NdefMessage message) {
		if (message == null) {
			return ErrorCodes.ERROR_INVALID_PARAM;
		}
		if (!mFormatted || mReadOnly || message.getByteArrayLength() > mCapacity) {
			return ErrorCodes.ERROR_IO;
		}
		mMessage = message;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int ndefMakeReadOnly(int handle) {
		if (!mFormatted) {
			return ErrorCodes.ERROR_IO;
		}
		mReadOnly = true;
		return ErrorCodes.SUCCESS;
	}

	@Override public boolean ndefIsWritable(int handle) { return mFormatted && !mReadOnly; }

	@Override
	public int formatNdef(int handle, byte[] key) {
		if (mFormatted) {
			return ErrorCodes.ERROR_IO;
		}
		mFormatted = true;
		return ErrorCodes.SUCCESS;
	}

	@Override public Tag rediscover(int handle) { return tag(); }

	@Override public int setTimeout(int technology, int timeout) { return ErrorCodes.SUCCESS; }

	@Override public int getTimeout(int technology) { return 0; }

	@Override public void resetTimeouts() { }

	@Override public boolean canMakeReadOnly(int ndefType) { return true; }

	@Override public int getMaxTransceiveLength(int technology) { return 253; }

	@Override public boolean getExtendedLengthApdusSupported() { return false; }

	@Override public boolean isTagUpToDate(long cookie) { return true; }
}
