/*
 * Upload states sent to the uploadFile callback; ERROR or SUCCESS ends an upload.
 */
package com.draralio.tech.app.topic.upload

enum class FileUploadState {
    UPLOADING,
    ERROR,
    SUCCESS
}
