/*
 * STAND-IN, tests and the README's start only (not part of the app): the file system that the
 * WebView stand-in (ScriptedWebView) gives GraalJS. A path /page/NAME is the page's URL base plus
 * NAME, fetched through the app's own WebViewClient (AssetWebViewClient with the real
 * androidx.webkit WebViewAssetLoader), so ES module imports such as './chess.js' load the same
 * asset bytes a WebView would get. Read-only; nothing else of the host's disk is reachable.
 */
package stubs.webview;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.AccessMode;
import java.nio.file.DirectoryStream;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.ReadOnlyFileSystemException;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.graalvm.polyglot.io.FileSystem;

final class PageFileSystem implements FileSystem {
    static final Path ROOT = Paths.get("/page");

    private final String baseUrl;
    private final Function<String, byte[]> fetch;
    private final Map<Path, byte[]> cache = new HashMap<>();

    /** baseUrl ends with '/', e.g. https://appassets.androidplatform.net/assets/engine/. */
    PageFileSystem(String baseUrl, Function<String, byte[]> fetch) {
        this.baseUrl = baseUrl;
        this.fetch = fetch;
    }

    /** The bytes of a page file, or null when the client serves nothing for it. */
    byte[] read(Path path) {
        Path absolute = toAbsolutePath(path).normalize();
        if (!absolute.startsWith(ROOT) || absolute.equals(ROOT)) return null;
        return cache.computeIfAbsent(absolute, p -> fetch.apply(baseUrl + ROOT.relativize(p).toString().replace('\\', '/')));
    }

    @Override
    public Path parsePath(URI uri) {
        return Paths.get(uri.getPath());
    }

    @Override
    public Path parsePath(String path) {
        return Paths.get(path);
    }

    @Override
    public void checkAccess(Path path, Set<? extends AccessMode> modes, LinkOption... linkOptions) throws IOException {
        if (modes.contains(AccessMode.WRITE)) throw new ReadOnlyFileSystemException();
        if (!toAbsolutePath(path).normalize().equals(ROOT) && read(path) == null) throw new NoSuchFileException(path.toString());
    }

    @Override
    public void createDirectory(Path dir, FileAttribute<?>... attrs) {
        throw new ReadOnlyFileSystemException();
    }

    @Override
    public void delete(Path path) {
        throw new ReadOnlyFileSystemException();
    }

    @Override
    public SeekableByteChannel newByteChannel(Path path, Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException {
        // The open options are ignored, so every channel is read-only whatever the caller asks
        // for.
        byte[] bytes = read(path);
        if (bytes == null) throw new NoSuchFileException(path.toString());
        return new BytesChannel(bytes);
    }

    @Override
    public DirectoryStream<Path> newDirectoryStream(Path dir, DirectoryStream.Filter<? super Path> filter) throws IOException {
        // Unlike a disk file system, no directory can be listed, not even /page; files are found
        // only by name.
        throw new IOException("page directories cannot be listed");
    }

    @Override
    public Path toAbsolutePath(Path path) {
        return path.isAbsolute() ? path : ROOT.resolve(path);
    }

    @Override
    public Path toRealPath(Path path, LinkOption... linkOptions) throws IOException {
        Path absolute = toAbsolutePath(path).normalize();
        checkAccess(absolute, Set.of());
        return absolute;
    }

    @Override
    public Map<String, Object> readAttributes(Path path, String attributes, LinkOption... options) throws IOException {
        Path absolute = toAbsolutePath(path).normalize();
        boolean directory = absolute.equals(ROOT);
        byte[] bytes = directory ? new byte[0] : read(absolute);
        if (bytes == null) throw new NoSuchFileException(path.toString());
        // Every file reports the epoch for all three times instead of real timestamps.
        FileTime time = FileTime.fromMillis(0L);
        Map<String, Object> result = new HashMap<>();
        result.put("isRegularFile", !directory);
        result.put("isDirectory", directory);
        result.put("isSymbolicLink", false);
        result.put("isOther", false);
        result.put("size", (long) bytes.length);
        result.put("lastModifiedTime", time);
        result.put("lastAccessTime", time);
        result.put("creationTime", time);
        result.put("fileKey", absolute.toString());
        return result;
    }

    /** A read-only channel over a byte array. */
    private static final class BytesChannel implements SeekableByteChannel {
        private final byte[] bytes;
        private int position;
        private boolean open = true;

        BytesChannel(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int read(ByteBuffer dst) {
            // The open flag is not checked, so reads still work after close, unlike a JDK channel,
            // which throws ClosedChannelException.
            if (position >= bytes.length) return -1;
            int count = Math.min(dst.remaining(), bytes.length - position);
            dst.put(bytes, position, count);
            position += count;
            return count;
        }

        @Override
        public int write(ByteBuffer src) {
            throw new NonWritableChannelException();
        }

        @Override
        public long position() {
            return position;
        }

        @Override
        public SeekableByteChannel position(long newPosition) {
            // Positions past the end are clamped to the size, whereas the SeekableByteChannel
            // contract keeps them.
            position = (int) Math.min(newPosition, bytes.length);
            return this;
        }

        @Override
        public long size() {
            return bytes.length;
        }

        @Override
        public SeekableByteChannel truncate(long size) {
            throw new NonWritableChannelException();
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public void close() {
            open = false;
        }
    }
}
