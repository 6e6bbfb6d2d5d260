/*
 * Extension helpers for fragment arguments, fragment add, show, hide and replace, clipboard
 * writes, null-aware collection and string checks, storage and package probes, and coroutine
 * timers. Every fragment helper goes through inTransaction, so each call is its own transaction,
 * committed with state loss allowed. Activity variants use the support fragment manager, and
 * fragment variants use the child manager.
 */
package com.zentanex.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zentanex.common.base.BaseFragment
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.jetbrains.anko.bundleOf

// Only the listed value types are stored; any other value is skipped.
fun BaseFragment<*>.setAceArguments(vararg pairs: Pair<String, Any?>) = apply {
    val bundle = bundleOf()
    for (pair in pairs) {
        val value = pair.second
        // Branch order matters: String and the boxed Boolean, Int, Float and Long are also
        // Serializable, so they are matched first to get their typed put. A null value matches no
        // branch.
        when (value) {
            is String -> bundle.putString(pair.first, value)
            is Boolean -> bundle.putBoolean(pair.first, value)
            is Int -> bundle.putInt(pair.first, value)
            is Float -> bundle.putFloat(pair.first, value)
            is Long -> bundle.putLong(pair.first, value)
            is Serializable -> bundle.putSerializable(pair.first, value)
            is IntArray -> bundle.putIntArray(pair.first, value)
        }
    }
    // Replaces any previous arguments bundle rather than merging into it.
    arguments = bundle
}

fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.func()
    // Commits even after the host has saved its state, instead of throwing, so the change may be
    // lost on restore.
    fragmentTransaction.commitAllowingStateLoss()
}

fun FragmentActivity.addFragment(fragment: Fragment, container: Int, tag: String?) {
    supportFragmentManager.inTransaction {
        add(container, fragment, tag)
    }
}

fun Fragment.addFragment(fragment: Fragment, container: Int, tag: String?) {
    childFragmentManager.inTransaction {
        add(container, fragment, tag)
    }
}

fun FragmentActivity.showFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        show(fragment)
    }
}

fun Fragment.showFragment(fragment: Fragment) {
    childFragmentManager.inTransaction {
        show(fragment)
    }
}

fun FragmentActivity.hideFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        hide(fragment)
    }
}

fun Fragment.hideFragment(fragment: Fragment) {
    childFragmentManager.inTransaction {
        hide(fragment)
    }
}

fun FragmentActivity.replaceFragment(fragment: Fragment, container: Int, tag: String?) {
    supportFragmentManager.inTransaction {
        replace(container, fragment, tag)
    }
}

fun Context.saveToClipBoard(content: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("Ace", content)
    clipboard.setPrimaryClip(clip)
}

fun <B, T : Collection<B>?> T.isNotEmptyOrNull(action: (T) -> Unit): Boolean {
    if (this != null && !this.isEmpty()) {
        action.invoke(this)
    }
    // True exactly when the action ran; null and empty both give false without calling it.
    return this != null && !this.isEmpty()
}

fun Boolean.elseCondition(action: () -> Unit) {
    if (!this) {
        action.invoke()
    }
}

fun <T> Collection<T>?.isEmptyOrNull(action: () -> Unit) {
    if (this == null || this.isEmpty()) {
        action.invoke()
    }
}

fun String?.isNotEmptyAndNull(action: (String) -> Unit): Boolean {
    if (this != null && this.isNotEmpty()) {
        action.invoke(this)
        return true
    }
    return false
}

fun hasSDCard(): Boolean {
    // Only the mounted state counts, so read-only media gives false.
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}

fun CoroutineScope.timeTask(
    interval: Long = 20L,
    model: CoroutineStart = CoroutineStart.DEFAULT,
    action: (Long) -> Unit
): Job {
    return launch(start = model) {
        // Elapsed time is measured from when the body starts. With CoroutineStart.LAZY, that is
        // the first start or join, not this call.
        val beginTime = System.currentTimeMillis()
        while (isActive) {
            delay(interval)
            // With interval 20, the action sees about 20, 40 and 60 ms. The action's own run time
            // adds to each gap, so the values drift later.
            action.invoke(System.currentTimeMillis() - beginTime)
        }
    }
}

fun CoroutineScope.delayTask(delay: Long, action: () -> Unit): Job {
    return launch {
        delay(delay)
        if (isActive) {
            action.invoke()
        }
    }
}

fun Context.checkAppExist(pageName: String): Boolean {
    // An empty name returns false without asking the package manager.
    if (pageName.isEmpty()) return false
    return try {
        // The flag name changed at API 24 (N). Both flags include packages that were uninstalled
        // but kept their data, so those also count as existing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.packageManager
                .getApplicationInfo(pageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
        } else {
            this.packageManager
                .getApplicationInfo(pageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        }
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
