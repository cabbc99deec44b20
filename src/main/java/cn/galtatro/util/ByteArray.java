package cn.galtatro.util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 与游戏端交换的数据：写入追加在末尾，读取从上次读完的地方继续。
 * Big-endian; a UTF string is a two-byte length followed by its UTF-8 bytes.
 */
public class ByteArray {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private int position = 0;

	public void writeBoolean(boolean b) {
		this.bytes.write(b ? 1 : 0);
	}

	public void writeInt(int v) {
		this.bytes.write(ByteBuffer.allocate(4).putInt(v).array(), 0, 4);
	}

	public void writeUTF(String s) {
		byte[] utf = s.getBytes(StandardCharsets.UTF_8);
		this.bytes.write(utf.length >> 8);
		// The length goes out as two bytes, high then low. A string must encode to at most 65535
		// bytes; "宝" gives 00 03.
		this.bytes.write(utf.length);
		this.bytes.write(utf, 0, utf.length);
	}

	public boolean readBoolean() {
		return this.read(1).get() != 0;
	}

	public int readInt() {
		return this.read(4).getInt();
	}

	public String readUTF() {
		// The mask reads the length as unsigned, so 0x8000 gives 32768 rather than -32768.
		int length = this.read(2).getShort() & 0xffff;
		ByteBuffer utf = this.read(length);
		return new String(utf.array(), utf.position(), length, StandardCharsets.UTF_8);
	}

	// The next size bytes, past which the position moves; fails where fewer are left.
	private ByteBuffer read(int size) {
		// Wraps every byte written so far, including bytes written after earlier reads. Too few
		// bytes left throws IndexOutOfBoundsException.
		ByteBuffer buffer = ByteBuffer.wrap(this.bytes.toByteArray(), this.position, size);
		// Reached only once the wrap succeeds, so a failed read leaves the position where it was.
		this.position += size;
		return buffer;
	}
}
