/*
 * Parses a byte header into a version, a flag word and a map of fixed-size entries, each stored
 * under "0" plus the number read from its first four bytes. All parsing happens once in the
 * constructor. getEntry then hands out stored or placeholder entries with a default state, and
 * IndexEntry keeps its state word mirrored in its own bytes when setBit is used.
 */
package com.p2p.core.cache;

import android.text.TextUtils;

import com.p2p.core.common.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class FileIndex {

	/**
	 * A repeated entry number overwrites the earlier entry, so only the later one is kept.
	 */
	private Map<String, IndexEntry> entries = new HashMap<String, IndexEntry>();
	private byte[] header;
	private int version;

	private String key;
	private int entryCount;
	private long flags;

	/**
	 *
	 * @param key
	 *            索引关联key
	 * @param header
	 *            索引内容
	 */
	public FileIndex(String key, byte[] header) {
		this.header = header;
		this.key = key;
		try {

			this.version = header[3];
			// This is a single signed byte, so a value above 127 reads as negative and the loop
			// parses no entries.
			this.entryCount = header[5];

			this.flags = ByteUtils.bytesToLong(header, 12);
			byte[] data = null;
			// entries follow the header, 12 bytes each, starting at offset 20
			for (int i = 0; i < entryCount; i++) {
				int num = ByteUtils.bytesToInt(header, 8 + (i + 1) * 12);
				data = new byte[12];
				System.arraycopy(header, 8 + (i + 1) * 12, data, 0, data.length);
				IndexEntry entry = new IndexEntry("0" + String.valueOf(num), data);
				entries.put("0" + String.valueOf(num), entry);

			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	public IndexEntry getEntry(String indexs) {
		IndexEntry entry ;

		// An unknown, empty or null key gets a throwaway entry of twelve zero bytes that is never
		// added to the map.
		if (entries == null || TextUtils.isEmpty(indexs) || !entries.containsKey(indexs)) {
			byte[] data = new byte[12];
			entry = new IndexEntry(indexs, data);
			// 1 | 4 | 8 = 13, which sets bits 0, 2 and 3.
			entry.setState(1 << 0 | 1 << 2 | 1 << 3);
			return entry;
		}

		entry = entries.get(indexs);

		// Only the in-memory state is defaulted, because setState does not write to data.
		if (entry.getState() == 0) {
			entry.setState(1 << 0 | 1 << 2 | 1 << 3);
		}

		return entry;

	}

	public int getVersion() {
		return version;
	}

	public boolean isFlagSet(int bit) {
		// For example, flags 5 (binary 101) gives true for bits 0 and 2 and false for bit 1.
		return ((flags >> bit) & 1L) == 1;
	}

	public long getFlags() {
		return flags;
	}

	/**
	 * 每个索引实体
	 */
	public class IndexEntry {
		private byte[] data;
		private long state;
		private String name;

		public IndexEntry(String name, byte[] data) {
			this.name = name;
			this.data = data;
			// The state is read from offset 4, just after the four bytes the outer constructor
			// uses as the entry number.
			this.state = ByteUtils.bytesToLong(data, 4);

		}

		public byte[] getData() {
			return this.data;
		}

		public long getState() {
			return this.state;
		}

		public void setState(long state) {
			this.state = state;
		}

		public int getBit(int bit) {
			return (int) ((state >> bit) & 1L);
		}

		public void setBit(int bit, int value) {
			long mask = (long) Math.pow(2, bit);
			// Only value 1 sets the bit; any other value takes the clearing branch.
			if (value == 1) {
				state = (long) value << bit | state;

			} else {
				state = (0x7FFFFFFFFFFFFFFFL - mask) & state;
			}

			// The new state is written back at offset 4 so getData reflects the change; an array
			// too short for it is skipped silently.
			if (data != null) {
				try {
					byte[] buf = ByteUtils.longToBytes(this.state);
					System.arraycopy(buf, 0, data, 4, buf.length);

				} catch (ArrayIndexOutOfBoundsException e) {

				}
			}

		}

	}

}
