package com.zentanex.common.utils

/**
 * 图片处理的code
 *
 */

//照相功能,相册功能
enum class PhotoCode(val value: Int) {
    /**
     * Request codes for onActivityResult; the values must stay distinct.
     */
    PHOTO_REQUEST_CAMERA(1), // 拍照
    PHOTO_REQUEST_ALBUM(2),// 从相册中选择
    PHOTO_REQUEST_CUT(3)// 结果
}
