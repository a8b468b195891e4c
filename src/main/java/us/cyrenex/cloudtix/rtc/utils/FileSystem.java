package us.cyrenex.cloudtix.rtc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;
import us.cyrenex.cloudtix.rtc.data.ServiceEndpoint;

/**
 * This class is the main File System Access Handle.
 *
 *
 */
public final class FileSystem {
    private static final String TAG = "FileSystem";

    /**
     * This will load a bitmap from the file system. It will scale down
     * the bitmap.
     *
     * @param ctx
     * @param clientId
     * @param imageUrl
     * @param scaleBy
     * @return
     */
    public static Bitmap loadBitmapImageScaled(Context ctx, String clientId,
                                               String imageUrl, int scaleBy) {

        Bitmap bitmap = null;
        // A null url or clientId, a missing cache file or any failure while parsing or decoding
        // yields null. Exceptions are swallowed.
        if (imageUrl != null && clientId != null) {
            try {
                URL url = new URL(imageUrl);
                File f = FileSystem.generateLocalCacheFilePath(ctx, clientId, url);
                if (!f.exists()) {
                    return null; //bitmap null.
                } else {
                    // scaleBy becomes inSampleSize. For example, 4 decodes a quarter of the width
                    // and height, which is a sixteenth of the pixels. Zero or less decodes at full
                    // size.
                    if (scaleBy > 0) {
                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        o2.inSampleSize = scaleBy;
                        bitmap = BitmapFactory.decodeFile(f.getCanonicalPath(), o2);
                    } else {
                        bitmap = BitmapFactory.decodeFile(f.getCanonicalPath());
                    }
                }
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * Will load a bitmap from an image url.
     *
     * @param ctx
     * @param clientId
     * @param imageUrl
     * @return
     */
    public static Bitmap loadBitmapImageNoScale(Context ctx, String clientId,
                                                String imageUrl) {

        Bitmap bitmap = null;
        // Same contract as loadBitmapImageScaled, without scaling: null on missing input, a
        // missing file or any exception.
        if (imageUrl != null && clientId != null) {
            try {
                URL url = new URL(imageUrl);
                File f = FileSystem.generateLocalCacheFilePath(ctx, clientId, url);
                if (f.exists()) {
                    bitmap = BitmapFactory.decodeFile(f.getCanonicalPath());
                }
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * This loads a bitmap and scales to size based on image width and height.
     *
     * @param ctx
     * @param clientId
     * @param imageUrl
     * @return
     */
    public static Bitmap loadBitmapImage(Context ctx, String clientId,
                                         String imageUrl) {

        Bitmap bitmap = null;
        if (imageUrl != null && clientId != null) {
            try {
                URL url = new URL(imageUrl);
                File f = FileSystem.generateLocalCacheFilePath(ctx, clientId, url);
                if (!f.exists()) {
                    return null; //bitmap null.
                } else {

                    LogIt.d(FileSystem.class, "Loading Image from file", f.getCanonicalPath());

                    // Decode once to check dimensions
                    bitmap = BitmapFactory.decodeFile(f.getCanonicalPath());
                    if (bitmap != null) {
                        // downscale taller images
                        if(bitmap.getHeight() > 200) {
                            BitmapFactory.Options o2 = new BitmapFactory.Options();
                            o2.inSampleSize = 3;

                            bitmap = BitmapFactory.decodeFile(f.getCanonicalPath(), o2);
                        } else if (bitmap.getHeight() > 100) {
                            BitmapFactory.Options o2 = new BitmapFactory.Options();
                            o2.inSampleSize = 2;

                            bitmap = BitmapFactory.decodeFile(f.getCanonicalPath(), o2);
                        }
                    }
                }
            } catch (Exception e) {
                // Unlike the other loaders, this one prints failures before returning null.
                e.printStackTrace();
                bitmap = null;
            }

        }
        return bitmap;
    }

    /**
     * Load a downscaled image for list views.
     *
     * @param ctx
     * @param clientId
     * @param imageUrl
     * @return
     */
    public static Bitmap loadWhatsOnListBitmapImage(Context ctx, String clientId,
                                                    String imageUrl) {

        Bitmap bitmap = null;
        if (imageUrl != null && clientId != null) {
            try {
                URL url = new URL(imageUrl);
                File f = FileSystem.generateLocalCacheFilePath(ctx, clientId, url);
                if (f.exists()) {
                    // Decoding goes through ViewUtils with the value 100. A missing file gives
                    // null.
                    bitmap = ViewUtils.decodeFileFromStreamWithScale(f,100);
                }
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * A thumbnail image load.
     *
     * @param ctx
     * @param clientId
     * @param imageUrl
     * @return
     */
    public static Bitmap loadBitmapThumbnailImage(Context ctx, String clientId,
                                                  String imageUrl) {

        Bitmap bitmap = null;
        if (imageUrl != null && clientId != null) {
            try {
                URL url = new URL(imageUrl);
                File f = FileSystem.generateLocalCacheFilePath(ctx, clientId, url);
                if (f.exists()) {
                    bitmap = BitmapFactory.decodeFile(f.getCanonicalPath());
                }
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * Read a particular file from the filesystem as string.
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static String readFileAsString(String filePath) throws IOException {
        Log.d(TAG, "Read file as string");
        StringBuilder sb = new StringBuilder();
        boolean needsClose = false;
        BufferedInputStream f = null;
        try {
            FileInputStream fIs = new FileInputStream(filePath);
            InputStreamReader is = new InputStreamReader(fIs, "utf-8");
            BufferedReader in = new BufferedReader(is);

            int ch;
            // Reads one char at a time, decoded as UTF-8. A missing file throws
            // FileNotFoundException to the caller.
            while ((ch = in.read()) > -1) {
                sb.append((char) ch);
            }
            in.close();
        } finally {
            if (needsClose == true) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();

    }

    /**
     * Cache a file to the local file system.
     *
     * @param source
     * @param destination
     * @return
     * @throws IOException
     */
    public static int cacheTextFile(InputStream source, File destination)
                                    throws IOException {
        byte[] buffer = new byte[8192];

        // A null destination is an error, but a null source silently writes nothing. Whenever the
        // method returns, the result is 0.
        if (destination == null) {
            throw new IOException("cannot write to a null file.");
        } else if ( source != null) {
            BufferedInputStream bis = new BufferedInputStream(source);

            // destination = save file.
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(destination),
                    ApplicationConstants.FILESYSTEM_BUFFEREDOUTPUTSTREAM_BUFFERSIZE);

            int len;
            // Copies in 8 KB reads through a 32 KB write buffer until end of stream. The source
            // stream is closed here as well, also when the copy fails.
            try {
                while ((len = bis.read(buffer)) >= 0) {
                    os.write(buffer, 0, len);
                }
                os.flush();
            } finally {
                os.close();
                source.close();
            }
        }

        return 0;
    }

    /**
     * Get the cache file of the index.
     *
     * @param ctx
     * @return
     */
    public static File getIndexCacheFile(Context ctx) {
        String absolutePath = ctx.getFilesDir().getAbsolutePath();
        StringBuffer fileName = new StringBuffer();
        fileName.append(absolutePath);
        fileName.append(File.separator);
        // The index file lives directly in filesDir, under the name from the cache_file_index
        // string resource.
        fileName.append(ctx.getString(R.string.cache_file_index));

        return new File(fileName.toString());
    }


    /**
     * Check to see if a local cache file exists.
     *
     * @param ctx
     * @param uri
     * @param clientId
     * @return
     * @throws IOException
     */
    public static boolean doesLocalCacheFileExist(Context ctx, String uri, String clientId)
                               throws IOException, MalformedURLException,
                               IllegalArgumentException {

        // The URL is parsed before the null checks, so a null or malformed uri raises
        // MalformedURLException first.
        URL url = new URL(uri);

        // fail if data is missing.
        if (clientId == null) {
            throw new IOException("client id must not be null");
        }
        if (ctx == null) {
            throw new IOException("context must not be null");
        }
        String path = url.getPath();
        String host = url.getHost();
        String absolutePath = ctx.getFilesDir().getAbsolutePath();
        StringBuffer fileNameBuffer = new StringBuffer();

        // construct the name of the cache file in the app's files directory
        fileNameBuffer.append(absolutePath);
        fileNameBuffer.append(File.separator);
        fileNameBuffer.append(clientId);
        fileNameBuffer.append(File.separator);
        fileNameBuffer.append(host);
        // Same layout as generateLocalCacheFilePath and must stay in step with it, but no
        // directories are created here.
        if (!path.startsWith("/")) {
            fileNameBuffer.append(File.separator);
        }
        fileNameBuffer.append(path);
        String fp = fileNameBuffer.toString();

        File f = resolveInsideFilesDir(ctx, new File(fp));
        return f.exists();
    }

    /**
     * Resolve a file to its canonical form and make sure it lies within the
     * app's files directory.
     *
     * @param ctx
     * @param file
     * @return
     * @throws IOException
     */
    private static File resolveInsideFilesDir(Context ctx, File file) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links, so a clientId or url path that
        // climbs out of filesDir is caught.
        String base = ctx.getFilesDir().getCanonicalPath();
        File canonical = file.getCanonicalFile();
        // Requiring the separator after base rejects filesDir itself, and any sibling directory
        // whose name merely starts with the same text.
        if (!canonical.getPath().startsWith(base + File.separator)) {
            throw new IOException("cache path is outside the files directory");
        }
        return canonical;
    }

    /**
     * This will read the cached file of the url from the filesystem and parse
     * it into a json object.
     *
     * @param ctx
     * @param url
     * @param clientId
     * @return
     * @throws IOException
     */
    public static JSONObject fetchLocalCacheFilePathAsJsonObject(Context ctx, String url,
                                                                 String clientId)
                                                                 throws IOException {

        URL urlF = new URL(url);
        JSONObject json = null;
        File f = generateLocalCacheFilePath(ctx, clientId, urlF);
        if (f != null) {
            try {
                // Only JSONException is caught here, so malformed content returns null.
                String jsonString = readFileAsString(f.getCanonicalPath());
                json = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Generate a path to the local system, without a 'file' prefix.
     *
     * @param ctx
     * @param clientId
     * @param url
     * @return
     * @throws IOException
     */
    public static File generateLocalCacheFilePath(Context ctx,
                                                  String clientId, URL url)
                                                  throws IOException {

        String path;
        String host;

        if (url == null) {
            throw new IOException("url must not be null.");
        } else if (clientId == null) {
            throw new IOException("client id must not be null");
        } else if (ctx == null) {
            throw new IOException("context must not be null");
        } else {
            // getPath drops the query and the fragment, so urls that differ only there share one
            // cache file.
            path = url.getPath();
            host = url.getHost();
        }

        String absolutePath = ctx.getFilesDir().getAbsolutePath();
        StringBuffer fileNameBuffer = new StringBuffer();

        // The filename is of the form filesDir/clientId/host/path
        fileNameBuffer.append(absolutePath);
        fileNameBuffer.append(File.separator);
        fileNameBuffer.append(clientId);
        fileNameBuffer.append(File.separator);
        fileNameBuffer.append(host);
        if (!path.startsWith("/")) {
            fileNameBuffer.append(File.separator);
        }
        fileNameBuffer.append(path);

        // Throws IOException when the result lies outside filesDir.
        File result = resolveInsideFilesDir(ctx, new File(fileNameBuffer.toString()));

        File parent = result.getParentFile();
        // Parent directories are created so callers can open a FileOutputStream on the result
        // directly.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        return result;
    }

    /**
     * Stream it to the file system.
     *
     * @param ctx
     * @param record
     * @throws IOException
     */
    public static File cacheFile(Context ctx, ServiceEndpoint record) throws IOException {
        File file = null;

        try {
            // A malformed record url is logged and yields null. Other IOExceptions reach the
            // caller.
            file = cacheFile(ctx, record.getClientId(), new URL(record.getUrl()));
        } catch (MalformedURLException ex) {
            LogIt.e(FileSystem.class, ex, ex.getMessage());
            ex.printStackTrace();
        }

        return file;
    }

    /**
     * Stream into the file system.
     *
     * @param ctx
     * @param clientid
     * @param url
     * @throws IOException
     */
    public static File cacheFile(Context ctx, String clientid, URL url) throws IOException {
        File dest = null;
        // Missing arguments raise IllegalArgumentException here, while generateLocalCacheFilePath
        // reports the same cases as IOException.
        if (url == null || StringUtil.isEmpty(clientid)
                        || ctx == null) {
            throw new IllegalArgumentException();
        } else {
            dest = generateLocalCacheFilePath(ctx, clientid, url);
            // An existing cache file at dest is overwritten by the download.
            cacheFile(url, dest);
        }

        return dest;
    }

    /**
     * Cache a file from a source url to a destination file.
     *
     * @param source
     * @param dest
     * @throws IOException
     */
    public static File cacheFile(URL source, File dest) throws IOException{

        // The parent directory of dest has to exist already, because this overload does not create
        // it.
        InputStream in = fetchRemoteInputStream(source.toString());
        cacheFile(in, dest);

        return dest;
    }

    /**
     * Cache a file to filesystem using an input stream.
     *
     * @param source
     * @param destination
     * @throws IOException
     */
    public static void cacheFile(InputStream source, File destination)
                                 throws IOException {

        // Opening the stream creates or truncates destination before any byte is copied. When it
        // can't be opened, the source is closed.
        FileOutputStream output;
        try {
            output = new FileOutputStream(destination);
        } catch (IOException e) {
            source.close();
            throw e;
        }
        IOUtil.copyAndClose(source, output);
    }

    /**
     * Returns the input stream of the service endpoint.
     *
     * @param record
     * @return
     * @throws IOException
     */
    public static InputStream fetchRemoteInputStream(ServiceEndpoint record)
                               throws IOException {

        return fetchRemoteInputStream(record.getUrl());
    }


    /**
     * This will fetch a url's input stream.
     *
     * @param url
     * @return
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public static InputStream fetchRemoteInputStream(String url)
                               throws IOException, IllegalArgumentException {

        if (url == null) {
            throw new IllegalArgumentException("url cannot be null");
        }

        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);

        HttpResponse response = client.execute(get);
        // Any status other than exactly 200, including other 2xx codes, becomes an IOException.
        if (response.getStatusLine().getStatusCode() != 200) {
            client.getConnectionManager().shutdown();
            throw new IOException("bad return status code (" + response.getStatusLine().getStatusCode()
                    + " for url " + url);
        }

        // The caller owns the returned stream and has to close it.
        return response.getEntity().getContent();
    }
}
