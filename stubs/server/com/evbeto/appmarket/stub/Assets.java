/*
 * Builds the bytes this server hands out as files: APKs packed by the external aapt tool,
 * single-colour PNGs encoded in memory, and the MD5 hex of any data. apk writes a manifest and a
 * payload seeded from the package name's hash under target/stub-apks/<package>, runs aapt, and
 * reads the packed file back. If the manifest bytes and payload length match the last run, it
 * reads the earlier package without repacking. An aapt failure throws with the tool's output. png
 * repeats one RGB row for every line, deflates it, and wraps it in IHDR, IDAT and IEND chunks,
 * each with a CRC32. colour spreads hues evenly around the colour wheel.
 */
package com.evbeto.appmarket.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * StubServer 的文件部分：用 aapt 生成市场文件服务器上的安装包（真 APK），在内存中生成单色 PNG 图片。
 */
final class Assets {

    private static final long ENTRY_TIME = 1700000000000L;

    private Assets() {
    }

    /** aapt 打包时引用的系统资源（Debian 的 android-framework-res） */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * 安装包：由 Debian 的 aapt 从生成的 AndroidManifest.xml 打出的真 APK（写明包名、版本和应用名），
     * assets/payload.bin 为按包名生成的固定内容；工作目录为 target/stub-apks/&lt;包名&gt;（不提交）。
     */
    static byte[] apk(String packageName, int versionCode, String versionName, String label, int payloadBytes) {
        String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                + "    package=\"" + packageName + "\"\n"
                + "    android:versionCode=\"" + versionCode + "\"\n"
                + "    android:versionName=\"" + versionName + "\">\n"
                + "    <uses-sdk android:minSdkVersion=\"19\" android:targetSdkVersion=\"28\" />\n"
                + "    <application android:label=\"" + label + "\" />\n"
                + "</manifest>\n";
        byte[] payload = new byte[payloadBytes];
        new Random(packageName.hashCode()).nextBytes(payload);
        try {
            File dir = new File("target/stub-apks/" + packageName);
            File assets = new File(dir, "assets");
            File manifestFile = new File(dir, "AndroidManifest.xml");
            File out = new File(dir, packageName + ".apk");
            byte[] manifestBytes = manifest.getBytes(StandardCharsets.UTF_8);
            // 清单与内容长度未变时沿用上次打好的包
            if (out.isFile() && manifestFile.isFile() && Arrays.equals(Files.readAllBytes(manifestFile.toPath()), manifestBytes)
                    && new File(assets, "payload.bin").length() == payloadBytes) {
                return Files.readAllBytes(out.toPath());
            }
            assets.mkdirs();
            Files.write(manifestFile.toPath(), manifestBytes);
            Files.write(new File(assets, "payload.bin").toPath(), payload);
            out.delete();
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-0", "bin",
                    "-M", manifestFile.getPath(), "-A", assets.getPath(),
                    "-I", FRAMEWORK_RES, "-F", out.getPath()).redirectErrorStream(true).start();
            byte[] log = readAll(aapt.getInputStream());
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt: " + new String(log, StandardCharsets.UTF_8));
            }
            return Files.readAllBytes(out.toPath());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * 单色 PNG（8 位 RGB，无隔行）。
     */
    static byte[] png(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels, new Deflater(Deflater.BEST_COMPRESSION));
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
            deflater.close();

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0});

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            writeChunk(out, "IHDR", header.toByteArray());
            writeChunk(out, "IDAT", pixels.toByteArray());
            writeChunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /**
     * 色环上第 index 个（共 count 个）颜色，饱和度与亮度固定，故每张图颜色都不同。
     */
    static int colour(int index, int count) {
        float h = 6f * index / count;
        int sector = (int) h;
        float f = h - sector;
        float v = 0.9f, s = 0.65f;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float r, g, b;
        switch (sector) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
