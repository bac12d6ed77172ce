/*
 * Obscures a file by XORing every byte with the low 8 bits of its offset inside its 32K block.
 * Because XOR with the same key undoes itself, encrypt and decrypt use the same loop. encrypt
 * rewrites the file in place through memory-mapped 32K windows. decrypt first copies the file to a
 * ".tmp" sibling and transforms only that copy. Both return false after printing the stack trace
 * if any step throws.
 */
package com.ap.mt.m08.encrypt;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class SeffFileCipherUtil {

    /**
     * Block size is 32768 bytes; the key pattern restarts at every block boundary, so position j
     * in each block always gets the same key.
     */
    private final static int CIPHER_BUFFER_LENGHT = 32*1024;

    /**
     * 新增文件解密
     */
    public static boolean decrypt(String desPath) {
        try {
            // The result goes to a copy at desPath + ".tmp", and the source file is only read.
            String tmpPath = desPath + ".tmp";
            RandomAccessFile raf = new RandomAccessFile(desPath, "r");
            RandomAccessFile temp = new RandomAccessFile(tmpPath, "rw");

            // The file is copied 8K at a time; a short final read writes only its first len bytes.
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = raf.read(buffer)) > 0) {
                //只写8K进去
                if(len==buffer.length){
                    temp.write(buffer);
                }else{
                    temp.write(buffer,0,len);
                }
            }
            raf.close();
            temp.close();
            File tmpFile = new File(tmpPath);
            RandomAccessFile tmpRaf = new RandomAccessFile(tmpFile, "rw");
            long tmpLen = tmpRaf.length();
            FileChannel tmpChannel = tmpRaf.getChannel();
            // Example: a 70000-byte file gives cycle 2 and less 4464, so full blocks start at 0
            // and 32768 and the tail starts at 65536.
            long cycle = tmpLen /CIPHER_BUFFER_LENGHT;
            long less = tmpLen%CIPHER_BUFFER_LENGHT;
            //每次映射固定大小32k
            MappedByteBuffer buf;
            for (long i = 0; i < cycle; i++) {
                buf = tmpChannel.map(FileChannel.MapMode.READ_WRITE,i*CIPHER_BUFFER_LENGHT, CIPHER_BUFFER_LENGHT);
                // The (byte) cast keeps only the low 8 bits of b ^ j, so the byte at block offset
                // 300 is XORed with 44; running the same loop again restores it.
                for (int j = 0; j < CIPHER_BUFFER_LENGHT ; j++) { buf.put(j, (byte) ((int)buf.get(j) ^j));
                }
                buf.force(); buf.clear();
            }
            // The tail mapping covers the remaining less bytes; for a file under 32K, cycle is 0
            // and the whole file is handled here.
            buf = tmpChannel.map(FileChannel.MapMode.READ_WRITE, cycle*CIPHER_BUFFER_LENGHT , less);
            for (int i = 0; i < less; i++) {
                buf.put(i, (byte) ((int)buf.get(i) ^i));
            }
            buf.force(); buf.clear();
            tmpChannel.close();tmpRaf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 新增文件加密
     */
    public static boolean encrypt(String desPath){
        try {
            long startTime = System.currentTimeMillis();
            // Unlike decrypt, the file itself is mapped and overwritten, with no copy.
            File file = new File(desPath);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long rafLen = raf.length();
            FileChannel fileChannel = raf.getChannel();
            long cycle = rafLen /CIPHER_BUFFER_LENGHT;
            long less = rafLen%CIPHER_BUFFER_LENGHT;
            //每次映射固定大小32k
            MappedByteBuffer buf;
            for (long i = 0; i < cycle; i++) {
                buf = fileChannel.map(FileChannel.MapMode.READ_WRITE,i*CIPHER_BUFFER_LENGHT, CIPHER_BUFFER_LENGHT);
                for (int j = 0; j < CIPHER_BUFFER_LENGHT ; j++) { buf.put(j, (byte) ((int)buf.get(j) ^j));
                }
                buf.force(); buf.clear();
            }
            buf = fileChannel.map(FileChannel.MapMode.READ_WRITE, cycle*CIPHER_BUFFER_LENGHT , less);
            for (int i = 0; i < less; i++) {
                buf.put(i, (byte) ((int)buf.get(i) ^i));
            }
            buf.force(); buf.clear();
            fileChannel.close();raf.close();
            // Elapsed time is logged in whole seconds by integer division, so runs under a second
            // log 0s.
            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd", (System.currentTimeMillis() - startTime) / 1000 + "s"); return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
