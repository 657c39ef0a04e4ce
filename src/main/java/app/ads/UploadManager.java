/*
 * Sends encoded report entities to the configured upload endpoint and queues them in EventStore
 * when it cannot. getInstance creates one shared manager, preferring the application context. Each
 * typed upload encodes its entity, then either queues the line when no network is available, or
 * sends it in one payload with the queued non-empty lines of the same kind and then clears that
 * kind's queue. Any exception queues the encoded line instead. All upload methods are synchronized
 * on the instance, so one call's read, send and clear steps never interleave with another's.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class UploadManager {

    private static volatile UploadManager singleton;
    private EventStore store;
    private Context context;

    /**
     * Double-checked locking on the volatile field builds the instance once, so the context passed
     * on later calls is ignored. The first call needs a non-null context, because
     * getApplicationContext is called on it.
     */
    public static UploadManager getInstance(Context context) {
        if (singleton == null) {
            synchronized (UploadManager.class) {
                if (singleton == null) {
                    Context application = context.getApplicationContext();
                    if (application != null) {
                        singleton = new UploadManager(application);
                    } else {
                        singleton = new UploadManager(context);
                    }
                }
            }
        }
        return singleton;
    }

    /**
     * A null context returns early and leaves both fields null.
     */
    private UploadManager(Context context){
        if (context == null){
            return;
        }
        this.context = context;
        store = new EventStore(context);
    }

    private EventStore getStore(){
        // Lazily creates the store when the constructor returned early, using whatever context is
        // held.
        if (store == null){
            store = new EventStore(context);
        }
        return store;
    }


    /**
     * Dispatches on the runtime class. Any other object, including null, is ignored.
     */
    public synchronized void upload(Object object) {
        if (object instanceof NinetyOneEntity) {
            NinetyOneEntity entity = (NinetyOneEntity) object;
            upload(entity);
        } else if (object instanceof NinetyTwoEntity) {
            NinetyTwoEntity entity = (NinetyTwoEntity) object;
            upload(entity);
        } else if (object instanceof NinetyThreeEntity) {
            NinetyThreeEntity entity = (NinetyThreeEntity) object;
            upload(entity);
        }
    }


    public synchronized void upload(NinetyOneEntity eventEntity){
        String execptionInfo = null;
        try {
            EntityEncoder<NinetyOneEntity> encoder;
            // A new uploader and encoder are created from ServerConfig on every call, so changes
            // to the host, path or encoder settings take effect on the next upload.
            LogUploader distribution = new LogUploader(ServerConfig.getInstance().getUploadHost(), ServerConfig.getInstance().getUploadPath());
            encoder = new EntityEncoder<>(NinetyOneEntity.class, ServerConfig.getInstance().getEncoderConfig(), distribution, false);

            String line = encoder.encode(eventEntity);
            // Declared outside the try so the catch can queue the encoded line. If encode threw,
            // it is still null and saveEvent drops it.
            execptionInfo = line;

            //本地是和否存在网络
            boolean hasNetwork = DeviceUtils.isNetworkAvailable(context);

            if (!hasNetwork) {
                LogHelper.saveEvent(getStore(), line, eventEntity.getCreateDate(), LogHelper.KIND_EVENT);
                Logger.debug("UpLoadManager", "90-1 no network, add SQLite");
            } else {
                // The new line comes first, then the queued lines, each followed by the \002
                // separator, including the last. Example: new line A with queued B gives
                // A\002B\002.
                StringBuffer buffer = new StringBuffer();
                buffer.append(line).append("\002");

                List<String> eventList = LogHelper.loadEvents(getStore(), LogHelper.KIND_EVENT);
                for (int i = 0; i < eventList.size(); i++) {
                    String event = eventList.get(i);
                    if(!TextUtils.isEmpty(event)) {
                        buffer.append(event).append("\002");
                    }
                }
                distribution.upload(buffer.toString());
                // The queue is cleared only after upload returns. If upload throws, the queued
                // lines stay and the catch also queues the new line, so all of them go out
                // together next time.
                LogHelper.clearEvents(getStore(), LogHelper.KIND_EVENT);
                Logger.debug("UpLoadManager", "90-1 upload success：" + buffer.toString());
            }

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            //分发失败，本地保存
            LogHelper.saveEvent(getStore(), execptionInfo, eventEntity.getCreateDate(), LogHelper.KIND_EVENT);
            Logger.debug("UpLoadManager", "90-1 upload fail, add SQLite");
        }
    }


    /**
     * Same flow as the event upload, using the KIND_DEVICE queue.
     */
    public synchronized void upload(NinetyTwoEntity deviceEntity){
        String execptionInfo = null;
        try {
            EntityEncoder<NinetyTwoEntity> encoder;
            LogUploader distribution = new LogUploader(ServerConfig.getInstance().getUploadHost(), ServerConfig.getInstance().getUploadPath());
            encoder = new EntityEncoder<>(NinetyTwoEntity.class, ServerConfig.getInstance().getEncoderConfig(), distribution, false);

            String output = encoder.encode(deviceEntity);
            execptionInfo = output;

            //本地是和否存在网络
            boolean hasNetwork = DeviceUtils.isNetworkAvailable(context);

            if (!hasNetwork) {
                LogHelper.saveEvent(getStore(), output, deviceEntity.getCreateDate(), LogHelper.KIND_DEVICE);
                Logger.debug("UpLoadManager", "90-2 no network, add SQLite");
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(output).append("\002");

                List<String> eventList = LogHelper.loadEvents(getStore(), LogHelper.KIND_DEVICE);
                for (int i = 0; i < eventList.size(); i++) {
                    String event = eventList.get(i);
                    if(!TextUtils.isEmpty(event)) {
                        buffer.append(event).append("\002");
                    }
                }
                distribution.upload(buffer.toString());
                LogHelper.clearEvents(getStore(), LogHelper.KIND_DEVICE);
                Logger.debug("UpLoadManager", "90-2 upload success：" + buffer.toString());
            }

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            //分发失败，本地保存
            LogHelper.saveEvent(getStore(), execptionInfo, deviceEntity.getCreateDate(), LogHelper.KIND_DEVICE);
            Logger.debug("UpLoadManager", "90-2 upload fail, add SQLite");
        }
    }



    /**
     * Same flow again, using the KIND_RESULT queue.
     */
    public synchronized void upload(NinetyThreeEntity resultEntity){
        String execptionInfo = null;
        try {
            EntityEncoder<NinetyThreeEntity> encoder;
            LogUploader distribution = new LogUploader(ServerConfig.getInstance().getUploadHost(), ServerConfig.getInstance().getUploadPath());
            encoder = new EntityEncoder<>(NinetyThreeEntity.class, ServerConfig.getInstance().getEncoderConfig(), distribution, false);

            String output = encoder.encode(resultEntity);
            execptionInfo = output;

            //本地是和否存在网络
            boolean hasNetwork = DeviceUtils.isNetworkAvailable(context);

            if (!hasNetwork) {
                LogHelper.saveEvent(getStore(), output, resultEntity.getCreateDate(), LogHelper.KIND_RESULT);
                Logger.debug("UpLoadManager", "90-3 no network, add SQLite");
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(output).append("\002");

                List<String> eventList = LogHelper.loadEvents(getStore(), LogHelper.KIND_RESULT);
                for (int i = 0; i < eventList.size(); i++) {
                    String event = eventList.get(i);
                    if(!TextUtils.isEmpty(event)) {
                        buffer.append(event).append("\002");
                    }
                }
                distribution.upload(buffer.toString());
                LogHelper.clearEvents(getStore(), LogHelper.KIND_RESULT);
                Logger.debug("UpLoadManager", "90-3 upload success：" + buffer.toString());
            }

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            //分发失败，本地保存
            LogHelper.saveEvent(getStore(), execptionInfo, resultEntity.getCreateDate(), LogHelper.KIND_RESULT);
            Logger.debug("UpLoadManager", "90-3 upload fail, add SQLite");
        }
    }

}
