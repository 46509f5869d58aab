/*
 * Gson TypeToken subclass that captures Any as its type argument.
 */
package com.android.basiclib.ext

import com.google.gson.reflect.TypeToken

class CommonExtKtToBean1 : TypeToken<Any>()
