// Stand-in for the iFlytek MSC SDK's recognition result: the SDK's dictation JSON.
package com.iflytek.cloud

class RecognizerResult(val resultString: String)
