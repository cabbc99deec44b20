/*
 * Checks ByteArray's read cursor and its byte layout. Data written after a read is still read back
 * in order, an empty string round-trips, and reading past the end throws. Values are big-endian,
 * and each string has a two-byte length before its UTF-8 bytes.
 */
package cn.galtatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteArrayTest {
	@Test
	public void readsBackInTheOrderWritten() {
		ByteArray dat = new ByteArray();
		dat.writeBoolean(true);
		dat.writeUTF("六十颗宝石");
		dat.writeInt(-600);
		assertTrue(dat.readBoolean());
		// Writing after a read appends at the end and leaves the read position where it was.
		dat.writeBoolean(false);
		dat.writeUTF("");
		assertEquals("六十颗宝石", dat.readUTF());
		assertEquals(-600, dat.readInt());
		assertFalse(dat.readBoolean());
		assertEquals("", dat.readUTF());
		assertThrows(IndexOutOfBoundsException.class, dat::readBoolean);
	}

	@Test
	public void isBigEndianWithATwoByteLengthBeforeUtf8() {
		ByteArray dat = new ByteArray();
		dat.writeInt(0x01020304);
		dat.writeUTF("宝");
		assertEquals(0x01020304, dat.readInt());
		// "宝": the length 0x0003, then its UTF-8 bytes 0xE5 0xAE 0x9D.
		assertEquals(0x0003E5AE, dat.readInt());
	}
}
