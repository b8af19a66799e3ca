// Stand-in for the iFlytek MSC SDK's error: an Exception with an error code.
package com.iflytek.cloud

class SpeechError(val errorCode: Int, message: String) : Exception(message)
