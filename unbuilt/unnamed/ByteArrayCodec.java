/*
 * Encodes and decodes byte arrays one element at a time. m() starts a br3 builder with room for 10
 * bytes, and j() reads one byte at the given index and appends it to the builder. n() writes the
 * first size bytes of an ar3's array to the output, and h() reports that array's full length.
 */
package unnamed;

/**
 字节数组编码器
*/
public final class ByteArrayCodec extends yk2 {
    public static final ByteArrayCodec INSTANCE = new ByteArrayCodec(dr3.a);

    @Override
    public int h(Object aux) {
        ar3 auxBytes = (ar3) aux;
        byte[] bytes = auxBytes.j;
        return bytes.length;
    }

    @Override
    public void j(r30 input, int index, Object aux) {
        br3 builder = (br3) aux;

        builder.getClass();
        byte value = input.c(b, index).w();

        // The counter b is the next free slot: it is read, advanced by one and then used as the
        // write position, so consecutive calls fill slots 0, 1, 2 in order.
        wk2.c(builder);
        byte[] array = builder.a;
        int size = builder.b;
        builder.b = size + 1;
        array[size] = value;
    }

    @Override
    public wk2 m() {
        byte[] bytes = new byte[10];
        br3 builder = new br3(); // 字节数组构建器

        builder.a = bytes;
        builder.b = 0;

        return builder;
    }

    @Override
    public void n(y14 output, Object value, int size) {
        ar3 auxValue = (ar3) value;
        byte[] values = auxValue.j;

        output.getClass();
        for (int i = 0; i < size; i++) {
            output.w(b, i).p(values[i]);
        }
    }

    public ByteArrayCodec(wf1 descriptor) {
        super(descriptor);
    }
}
