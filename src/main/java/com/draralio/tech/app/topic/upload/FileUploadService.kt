/*
 * Runs a started Service that publishes a draft, either a new topic or a reply, after uploading
 * its media through OSS tasks. A DraftInfo arrives in the start intent. deal() classifies it and
 * stores it as an upload record, then, for image or video drafts, builds local thumbnails on a
 * background thread, fetches a token, uploads the files and finally calls callServer() to post the
 * draft. Each state change goes through sendPercent(), which mutates the shared mDraftInfo,
 * broadcasts it locally and rewrites the stored record. The companion flag mIsUploading allows one
 * upload at a time and is cleared on the error paths and on each server reply; once it is cleared,
 * later server calls return early.
 */
package com.draralio.tech.app.topic.upload

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.IBinder
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.draralio.tech.app.R
import com.draralio.tech.app.entity.comment.AddCommentEntity
import com.draralio.tech.app.rest.comment.CommentRestV2
import com.draralio.tech.app.rest.topic.TopicRest
import com.draralio.tech.common.util.ToastUtil
import com.draralio.tech.provider.db.DB
import com.draralio.tech.provider.db.entity.UploadRecordDbEntity
import com.draralio.tech.provider.net.entity.topic.CreateTopicEntity
import com.draralio.tech.provider.net.rest.upload.UploadRest
import com.draralio.tech.provider.net.service.upload.OssTokenEntity
import com.draralio.tech.provider.net.subscriber.NSubscriber
import org.jetbrains.anko.doAsync
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileUploadService : Service() {
    val TAG = "FileUploadService"

    val CACHE_IMG_DIR = "thumb"
    val IMG_SUFFIX = ".jpg"
    /**
     * Token returned by getToken(); addReplay() and addTopic() read its object_key as the
     * video_uri for video drafts.
     */
    private var mToken: OssTokenEntity.Data? = null
    /**
     * One flag per image in draft order, set true when that image's upload succeeds. It is created
     * only in uploadImages(), so it must not be read before an image upload starts.
     */
    private lateinit var mImagePercent: Array<Boolean>
    private var mCoverTask: OSSAsyncTask<PutObjectResult>? = null
    private var mVideoTask: OSSAsyncTask<PutObjectResult>? = null
    /**
     * OSS tasks for image uploads, appended once per image and cancelled by reset() and
     * cancelTask().
     */
    private val mImageTasks = ArrayList<OSSAsyncTask<PutObjectResult>?>()
    private var mVideoPercent = 0
    private var mPercent = 0
    /**
     * Directory for generated thumbnails under the app cache dir, set at each start before any
     * thumbnail is written.
     */
    private var IMAGE_SAVE_PATH = ""
    /**
     * Database row for the current draft: added in deal(), rewritten by each sendPercent() and
     * deleted when the server accepts the post.
     */
    private var mRecordDbEntity: UploadRecordDbEntity? = null
    internal lateinit var mDraftInfo: DraftInfo

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent) = null


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IMAGE_SAVE_PATH = cacheDir.absolutePath + File.separator + CACHE_IMG_DIR
        // mIsUploading lives in the companion object, so a second start while an upload runs only
        // shows a toast and leaves the current draft untouched.
        if (mIsUploading) {
            ToastUtil.show(this, R.string.up_is_uploading)
            return super.onStartCommand(intent, flags, startId)
        }

        (intent?.getSerializableExtra("data") as? DraftInfo)?.let {
            // A missing or non-DraftInfo extra is ignored. Otherwise the draft replaces the
            // previous one, and reset() must run before deal() because it sets mIsUploading and
            // the taskId that deal() uses in file names and in the record.
            mDraftInfo = it
            reset()
            deal()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    // Media types: 1 text, 2 images, 3 images with text, 4 video
    private fun deal() {
        // when (true) picks the first branch whose condition holds. Images win over video, so a
        // draft with both images and a video becomes type 2 or 3 and the video is ignored. No
        // images and a blank video give type 1.
        mDraftInfo.mediaType = when (true) {
            mDraftInfo.images.isNotEmpty() and mDraftInfo.desc.isBlank() ->
                2
            mDraftInfo.images.isNotEmpty() and !mDraftInfo.desc.isBlank() ->
                3
            mDraftInfo.images.isEmpty() and !mDraftInfo.video.isBlank() ->
                4
            else -> 1
        }

        mRecordDbEntity = UploadRecordDbEntity().apply {
            taskId = mDraftInfo.taskId
            record = JSON.toJSONString(mDraftInfo)
            type = mDraftInfo.topicType
        }
        // The record is stored before any upload begins; sendPercent() keeps its JSON current
        // afterwards.
        DB.instance().uploadDbSession.addRecord(mRecordDbEntity)

        when (mDraftInfo.mediaType) {
            // Text-only drafts need no token and go straight to the server.
            1 -> {
                sendPercent(UploadBroadAction.ACTION_UPLOADING)
                callServer()
            }
            2, 3 -> {
                // The first lambda passed to doAsync handles any exception from the block, here by
                // ending the upload with an error broadcast.
                doAsync({
                    mIsUploading = false
                    Log.e(NSubscriber.TAG, "生成图片缩略图失败 fail")
                    sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR)
                    it.printStackTrace()
                }) {
                    // Each image is replaced by its resized copy named taskId_index.jpg, and a
                    // null result keeps the original path. Example: taskId 123 and the second
                    // image give 123_1.jpg.
                    mDraftInfo.images.forEachIndexed { index, it ->
                        createImageThumb(it, "${mDraftInfo.taskId}_$index$IMG_SUFFIX")
                                ?.apply {
                                    mDraftInfo.images[index] = this
                                }
                    }
                    sendPercent(UploadBroadAction.ACTION_UPLOADING)
                    getToken()
                }
            }
            4 -> {
                doAsync({
                    mIsUploading = false
                    Log.e(NSubscriber.TAG, "生成视频缩略图失败 fail")
                    sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR)
                    it.printStackTrace()
                }) {
                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(mDraftInfo.video)
                    // A negative time lets the retriever return any frame it considers
                    // representative.
                    val bitmap = retriever.getFrameAtTime(-1)
                    val name = mDraftInfo.taskId + IMG_SUFFIX
                    val saveBitmap = saveBitmap(bitmap, name)
                    // The frame is saved once so its EXIF orientation can be read from the file;
                    // the rotated frame then overwrites the same file, and that path becomes the
                    // cover.
                    val degree = readPictureDegree(saveBitmap)
                    val saveBitmap1 = rotateBitmap(bitmap, degree)
                    mDraftInfo.thubmPath = saveBitmap(saveBitmap1, name)
                    sendPercent(UploadBroadAction.ACTION_UPLOADING)
                    getToken()
                }
            }
        }
    }

    /**
     * Cancels tasks left from an earlier draft and clears per-draft state. The progress values and
     * the remote path list must start empty because the bar and photo_list are built from them.
     */
    private fun reset() {
        if (mImageTasks.isNotEmpty()) {
            for (task in mImageTasks) {
                task?.cancel()
            }
        }
        mVideoTask?.cancel()
        mIsUploading = true
        mPercent = 0
        mVideoPercent = 0
        // A blank taskId gets the current time in milliseconds, which also names the thumbnail
        // files.
        if (mDraftInfo.taskId.isBlank()) {
            mDraftInfo.taskId = System.currentTimeMillis().toString()
        }
        mDraftInfo.thubmPath = ""
        mImageRemotePathList.clear()
    }

    private fun getToken() {
        val subscriber = object : NSubscriber<OssTokenEntity>() {
            override fun onNext(entity: OssTokenEntity?) {
                super.onNext(entity)
                // A reply without data counts as a failure, just like a network error; both paths
                // clear mIsUploading so a new start is accepted.
                if (entity == null || entity.data == null) {
                    mIsUploading = false
                    mPercent = 0
                    Log.e(NSubscriber.TAG, "getToken fail2")
                    sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "请求token失败")
                } else {
                    // Reaching the token stage sets the bar to percent1 (15) before any file
                    // progress.
                    mPercent = percent1
                    mToken = entity.data
                    uploadFiles(entity.data!!)
                }
            }

            override fun onError(e: Throwable?) {
                Log.e(NSubscriber.TAG, "getToken fail")
                mIsUploading = false
                mPercent = 0
                sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "请求token失败")
            }
        }
        UploadRest.instance().getOssToken(subscriber)
    }

    /**
     * Dispatches on the media type set by deal(). Type 1 is handled here as well, though deal()
     * sends it to callServer() without fetching a token.
     */
    private fun uploadFiles(ossTokenData: OssTokenEntity.Data) {
        when (mDraftInfo.mediaType) {
            1 -> {
                callServer()
            }
            2, 3 -> {
                uploadImages(ossTokenData)
            }
            4 -> {
                uploadVideo(ossTokenData)
            }
        }
    }

    /**
     * Remote path with pixel size for each uploaded image or video cover, serialized as the
     * photo_list sent to the server.
     */
    private val mImageRemotePathList = ArrayList<Media>()

    /**
     * Starts every image upload at once, and the server call fires only from the last success, via
     * notifyImageSuccess(). Media entries are added in draft order before uploading, so photo_list
     * keeps the draft order whatever order the uploads finish in.
     */
    private fun uploadImages(ossTokenData: OssTokenEntity.Data) {
        mImagePercent = Array(mDraftInfo.images.size) { false }

        mDraftInfo.images.forEachIndexed { index, localPath ->
            val end = localPath.lastIndexOf(".")
            val suffix = localPath.substring(end, localPath.length)
            // The remote name is the token's photo key plus a 1-based index and the local suffix;
            // for key k/ and a.png at index 0 it is k/1.png.
            val remotePath = "${ossTokenData.photos_object_key}${index + 1}$suffix"
            val media = getImageWidthHeight(remotePath, localPath)
            mImageRemotePathList.add(media)
            val task = uploadFile(ossTokenData, remotePath, localPath, { state, percent ->
                when (state) {
                    FileUploadState.UPLOADING -> {
                        Log.e(TAG, "正在上传 image ：$percent$localPath")
                    }
                    FileUploadState.SUCCESS -> {
                        Log.e(TAG, "image上传成功$localPath")
                        mImagePercent[index] = true
                        notifyImageSuccess()
                    }
                    else -> {
                        Log.e(TAG, "image上传失败！$localPath")
                        // Any image failure reports an error and cancels every task. Because that
                        // image's flag stays false, notifyImageSuccess() never reaches the server
                        // call.
                        sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "图片上传失败")
                        cancelTask()
                    }
                }
            })
            mImageTasks.add(task)
        }
    }

    /**
     * Starts the cover upload on a background thread and the video upload at the token's
     * object_key. Only video progress moves the bar, and the server call follows video success
     * without waiting for the cover. A null video path starts nothing.
     */
    fun uploadVideo(ossTokenData: OssTokenEntity.Data) {
        val videoPath = mDraftInfo.video
        videoPath?.let {
            uploadVideoCover(ossTokenData)
            mVideoTask = uploadFile(ossTokenData, ossTokenData.object_key, videoPath, { state, percent ->
                when (state) {
                    FileUploadState.UPLOADING -> {
                        Log.e(TAG, "正在上传 video ：$percent$videoPath")
                        mVideoPercent = percent
                        updatePercent()
                    }
                    FileUploadState.SUCCESS -> {
                        Log.e(TAG, "video上传成功$videoPath")
                        mVideoPercent = 100
                        callServer()
                    }
                    else -> {
                        mVideoPercent = 0
                        Log.e(TAG, "video上传失败！$videoPath")
                        sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "视频上传失败")
                        cancelTask()
                    }
                }
            })
        }
    }

    /**
     * Cover failures, including exceptions while measuring or starting the upload, are only logged
     * and do not stop the post.
     */
    private fun uploadVideoCover(ossTokenData: OssTokenEntity.Data) = doAsync {
        try {
            val remotePath = ossTokenData.cover_object_key
            val media = getImageWidthHeight(remotePath, mDraftInfo.thubmPath)
            mImageRemotePathList.add(media)
            mCoverTask = this@FileUploadService.uploadFile(ossTokenData, remotePath, mDraftInfo.thubmPath, { state, percent ->
                when (state) {
                    FileUploadState.UPLOADING -> {
                        Log.e(TAG, "正在上传 cover ：$percent")
                    }
                    FileUploadState.SUCCESS -> {
                        Log.e(TAG, "cover上传成功${mDraftInfo.thubmPath}")
                    }
                    else -> {
                        Log.e(TAG, "cover上传失败！${mDraftInfo.thubmPath}")
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "cover上传失败！" + Log.getStackTraceString(e))
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 70 into the thumbnail directory, creating it if needed,
     * and returns the file's absolute path. An existing file of the same name is overwritten, and
     * a null bitmap leaves an empty file.
     */
    private fun saveBitmap(bitmap: Bitmap?, fileName: String): String {
        val file = File(IMAGE_SAVE_PATH).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        val out = FileOutputStream(File(IMAGE_SAVE_PATH, fileName)).apply {
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 70, this)
            flush()
            close()
        }
        return File(IMAGE_SAVE_PATH, fileName).absolutePath
    }

    private fun createImageThumb(localPath: String, saveName: String): String? {
        // GIF files are returned unchanged, since re-encoding as JPEG would keep only a single
        // frame.
        if (localPath.endsWith(".gif")) return localPath

        val file = File(localPath)
        val options = BitmapFactory.Options()
        // A bounds-only decode reads the size without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(file.inputStream(), null, options)
        val width = options.outWidth
        val height = options.outHeight
        val scale = getImageScale(width, height).let {
            when (it) {
                // getImageScale() returns 0 for small images; inSampleSize is raised to 1 so those
                // images decode at full size.
                0 -> 1
                else -> it
            }
        }
        val options1 = BitmapFactory.Options()
        options1.inSampleSize =  scale
        val decodeStream = BitmapFactory.decodeStream(file.inputStream(), null, options1)
        // Rotation follows the original file's EXIF, because the decoded bitmap carries no
        // orientation.
        val degree = readPictureDegree(localPath)
        val imageBitmap = decodeStream?.let { rotateBitmap(it, degree) }
        // A failed decode yields null, and the caller keeps the original path.
        return imageBitmap?.let {
            saveBitmap(it, saveName)
        }

    }

    /**
     * Integer sample factor. Very wide or tall images, with one side over 1000 and more than twice
     * the other, are scaled so the short side stays near 1000; others are measured against
     * 1080x1920 using the larger ratio. Examples: 4000x1000 gives 1000/1000 = 1; 3000x4000 gives
     * max(3000/1080, 4000/1920) = max(2, 2) = 2; 800x600 gives 0.
     */
    fun getImageScale(tmpWidth: Int, tmpHeight: Int) = when {
        tmpWidth > 1000 && tmpWidth / tmpHeight > 2 -> tmpHeight / 1000
        tmpHeight > 1000 && tmpHeight / tmpWidth > 2 -> tmpWidth / 1000
        else -> {
            val scaleW = if (tmpWidth >= 1080) tmpWidth / 1080 else 0
            val scaleH = if (tmpHeight >= 1920) tmpHeight / 1920 else 0
            maxOf(scaleW, scaleH)
        }
    }

    /**
     * Rotates around the centre into a new bitmap and recycles the source, so callers must use
     * only the returned bitmap. Zero degrees or a null bitmap return the input.
     */
    private fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        if (degrees == 0 || bitmap == null) return bitmap

        val matrix = Matrix().apply {
            setRotate(degrees.toFloat(), (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
        }
        val b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        bitmap.recycle()
        return b2
    }

    /**
     * Maps the EXIF orientation tag to degrees; flips, a missing tag and unreadable files all give
     * 0.
     */
    private fun readPictureDegree(path: String): Int {
        val degree: Int
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return 0
        }
        return degree
    }

    private fun callServer() {
        // topicType 0 posts a reply and 1 posts a new topic; any other value sends nothing.
        when (mDraftInfo.topicType) {
            0 -> addReplay()
            1 -> addTopic()
        }
    }

    private fun addReplay(){
        // Returns early when the upload was cancelled or failed, so late callbacks cannot post the
        // draft.
        if (!mIsUploading) return
        var uri = ""
        // Image drafts send only photo_list. Video drafts also send the token's object_key as
        // video_uri, with photo_list holding the cover entry. Text drafts send both fields empty.
        val uriData = when (mDraftInfo.mediaType) {
            2, 3 -> {
                JSON.toJSONString(mImageRemotePathList)
            }
            4 -> {
                uri = mToken?.object_key ?: ""
                JSON.toJSONString(mImageRemotePathList)
            }
            else -> ""
        }

        val data = hashMapOf(
                "object_id" to mDraftInfo.topicId,
                "object_type" to "2",
                "comment_id" to "0",
                "content_type" to mDraftInfo.mediaType.toString(),
                "content" to mDraftInfo.desc,
                "video_uri" to uri,
                "photo_list" to uriData
        )

        val replySubscriber = object : NSubscriber<AddCommentEntity>(){
            override fun onError(e: Throwable?) {
                Log.e(NSubscriber.TAG, "话题创建接口失败 fail")
                sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "话题创建失败")
                mIsUploading = false
            }

            override fun onNext(entity: AddCommentEntity) {
                super.onNext(entity)
                mIsUploading = false
                // A reply counts as accepted only with a non-blank comment_id, and only then is
                // the stored record deleted.
                if (entity.data != null && !entity.data.comment_id.isBlank()) {
                    Log.e(NSubscriber.TAG, "话题创建接口成功")
                    mDraftInfo.replyId = entity.data.comment_id
                    mDraftInfo.checkingVideo = entity.data.video_uri
                    DB.instance().uploadDbSession.deleteRecord(mRecordDbEntity)
                    sendPercent(UploadBroadAction.ACTION_UPLOAD_SUCCESS, "话题创建接口成功")
                } else {
                    Log.e(NSubscriber.TAG, "回复接口失败 fail")
                    sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "回复接口失败")
                }
            }
        }

        CommentRestV2.instance().addCommentV2(data, replySubscriber)
    }

    private fun addTopic() {
        if (!mIsUploading) return
        var uri = ""
        val uriData = when (mDraftInfo.mediaType) {
            2, 3 -> {
                JSON.toJSONString(mImageRemotePathList)
            }
            4 -> {
                uri = mToken?.object_key ?: ""
                JSON.toJSONString(mImageRemotePathList)
            }
            else -> ""
        }

        // Same media fields as addReplay(), with title and desc in place of the reply's object and
        // content fields.
        val data = hashMapOf(
                "title" to mDraftInfo.title,
                "desc" to mDraftInfo.desc,
                "type" to mDraftInfo.mediaType.toString(),
                "video_uri" to uri,
                "photo_list" to uriData
        )
        val replySubscriber = object : NSubscriber<CreateTopicEntity>() {
            override fun onError(e: Throwable?) {
                Log.e(NSubscriber.TAG, "回复接口失败 fail")
                sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "回复接口失败")
                mIsUploading = false
            }

            // onFail also shows the server's retmsg to the user.
            override fun onFail(entity: CreateTopicEntity?) {
                super.onFail(entity)
                Log.e(NSubscriber.TAG, "回复接口失败 fail")
                sendPercent(UploadBroadAction.ACTION_UPLOAD_ERROR, "回复接口失败")
                ToastUtil.show(this@FileUploadService, entity?.retmsg)
                mIsUploading = false
            }

            override fun onSuccess(entity: CreateTopicEntity) {
                super.onSuccess(entity)
                mIsUploading = false
                Log.e(NSubscriber.TAG, "回复接口成功")
                // The new topic id and video URL are written into the draft before the success
                // broadcast, so receivers get them.
                mDraftInfo.topicId = entity.data.topic_id
                mDraftInfo.checkingVideo = entity.data.video_url
                sendPercent(UploadBroadAction.ACTION_UPLOAD_SUCCESS, "回复接口成功")
                DB.instance().uploadDbSession.deleteRecord(mRecordDbEntity)
            }
        }
        TopicRest.instance().createTopic(data, replySubscriber)

    }

    /**
     * Mutates the shared draft with the message, the current mPercent and the action name,
     * broadcasts it locally, then saves the same JSON into the record. It is also called from
     * doAsync blocks, not only from the main thread.
     */
    private fun sendPercent(action: UploadBroadAction, message: String = "") {
        Intent(action.name).apply {
            mDraftInfo.errormsg = message
            mDraftInfo.percent = mPercent
            mDraftInfo.state = action.name
            putExtra("data", mDraftInfo)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(this)
            mRecordDbEntity?.record = JSON.toJSONString(mDraftInfo)
            DB.instance().uploadDbSession.updateRecord(mRecordDbEntity)

            Log.e(TAG, "sendPercent taskId: ${mDraftInfo.taskId}")
        }
    }

    private var mLastSetMills = 0L
    /**
     * Maps video progress onto the range after the token share: percent1 + (100 - percent1 -
     * percent2) * video / 100. Example: 50% gives 15 + 83 * 50 / 100 = 15 + 41 = 56, and 100%
     * gives 98. Broadcasts are throttled to one per 200 ms, though mPercent still follows each
     * change.
     */
    private fun updatePercent() {
        val v = if (mDraftInfo.video.isBlank()) 0 else {
            percent1 + (100 - (percent1 + percent2)) * mVideoPercent / 100
        }
        val mills = System.currentTimeMillis()

        if (v != mPercent) {
            mPercent = v
            if (mills - mLastSetMills >= 200) {
                mLastSetMills = mills
                sendPercent(UploadBroadAction.ACTION_UPLOADING)
            }
        }
        Log.e(TAG, "percent $mPercent")
    }

    /**
     * Calls the server once every image flag is true; each success re-checks the whole array.
     */
    private fun notifyImageSuccess() {
        var isAll = true
        mImagePercent.forEach {
            isAll = isAll and it
        }

        if (isAll) {
            callServer()
        }
    }

    /**
     * Bounds-only decode. If the file cannot be decoded, BitmapFactory reports -1 for both sizes,
     * and those values are sent unchanged.
     */
    private fun getImageWidthHeight(remotePath: String, localPath: String): Media {

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(localPath, options)
        return Media(remotePath, options.outWidth, options.outHeight)
    }

    /**
     * Clearing mIsUploading makes addReplay() and addTopic() return early and lets a new draft
     * start.
     */
    private fun cancelTask() {
        mImageTasks.forEach {
            it?.cancel()
        }
        mVideoTask?.cancel()
        mPercent = 0
        mVideoPercent = 0
        mIsUploading = false
    }


    companion object {
        /**
         * Shared by all instances and exposed to Java as a plain field; it gates both new starts
         * and the server calls.
         */
        @JvmField
        var mIsUploading = false
        /**
         * Progress shares: percent1 is the value set once the token arrives, and percent2 is held
         * back from the video range in updatePercent().
         */
        val percent1 = 15
        val percent2 = 2
        @JvmStatic
        fun start(context: Context, info: DraftInfo) {
            val intent = Intent(context, FileUploadService::class.java).apply {
                putExtra("data", info)
            }
            context.startService(intent)
        }
    }

}
