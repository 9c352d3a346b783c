package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Action that opens a file
 */
@SuppressWarnings("unused")
public final class LaunchAction extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static LaunchAction getRootAsLaunchAction(ByteBuffer _bb) { return getRootAsLaunchAction(_bb, new LaunchAction()); }
  public static LaunchAction getRootAsLaunchAction(ByteBuffer _bb, LaunchAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public LaunchAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Reads null when absent. Each call decodes a new String from UTF-8.
   */
  public String filePath() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * The path's UTF-8 bytes without decoding, or null when absent.
   */
  public ByteBuffer filePathAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer filePathInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  /**
   * filePathOffset must be built in this builder before the table starts, because nothing else can
   * be made while it is open. Passing 0 leaves the path absent.
   */
  public static int createLaunchAction(FlatBufferBuilder builder,
      int filePathOffset) {
    builder.startTable(1);
    LaunchAction.addFilePath(builder, filePathOffset);
    return LaunchAction.endLaunchAction(builder);
  }

  public static void startLaunchAction(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * Offset 0 equals the default and writes nothing.
   */
  public static void addFilePath(FlatBufferBuilder builder, int filePathOffset) { builder.addOffset(0, filePathOffset, 0); }
  public static int endLaunchAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public LaunchAction get(int j) { return get(new LaunchAction(), j); }
    public LaunchAction get(LaunchAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
