/*
 * Reflection helpers that build MVP objects from generic superclass arguments. createPresenter
 * finds the presenter class on the UI's hierarchy, instantiates it and hands it the UI according
 * to its kind. createModel finds the model class on the presenter's hierarchy and calls its
 * one-argument constructor with that presenter. Both depend on typeArgument.
 */
package com.zentanex.common.factory

import com.zentanex.common.base.ActivityPresenter
import com.zentanex.common.base.FragmentPresenter
import com.zentanex.common.base.ViewPresenter
import com.zentanex.common.base.inter.IBaseActivity
import com.zentanex.common.base.inter.IBaseFragment
import com.zentanex.common.base.inter.IBaseModel
import com.zentanex.common.base.inter.IBasePresenter
import com.zentanex.common.base.inter.IBaseUI
import com.zentanex.common.base.inter.IBaseView
import java.lang.reflect.ParameterizedType

/**
 * 创建界面的presenter：类型取自界面父类的泛型参数（如 BaseActivity<XxxPresenter>），
 * 用无参构造创建后再把界面交给它。
 */
@Suppress("UNCHECKED_CAST")
fun <P : IBasePresenter> createPresenter(ui: IBaseUI): P {
    // Class.newInstance rethrows whatever the constructor throws, and it fails for an abstract or
    // inaccessible class.
    val presenter = typeArgument(ui.javaClass, IBasePresenter::class.java).newInstance() as P
    // A presenter of none of these three kinds is returned with no UI attached.
    when (presenter) {
        is ActivityPresenter<*, *> -> presenter.setPActivity(ui as IBaseActivity)
        is FragmentPresenter<*, *> -> presenter.setPFragment(ui as IBaseFragment)
        is ViewPresenter<*, *> -> presenter.setView(ui as IBaseView)
    }
    return presenter
}

/**
 * 创建presenter的model：类型取自presenter父类的泛型参数，构造参数为该presenter。
 */
@Suppress("UNCHECKED_CAST")
fun <M : IBaseModel> createModel(presenter: IBasePresenter): M {
    val type = typeArgument(presenter.javaClass, IBaseModel::class.java)
    // The model's constructor takes its presenter; BaseModel's own constructor is protected.
    val constructor = type.declaredConstructors.first {
        // first throws NoSuchElementException when no declared constructor takes this presenter.
        it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(presenter)
    }
    constructor.isAccessible = true
    return constructor.newInstance(presenter) as M
}

/**
 * Walks up from clazz to the first generic superclass whose type arguments include a subtype of
 * bound, and returns that type argument.
 */
private fun typeArgument(clazz: Class<*>, bound: Class<*>): Class<*> {
    var type: Class<*>? = clazz
    while (type != null) {
        val generic = type.genericSuperclass
        if (generic is ParameterizedType) {
            for (argument in generic.actualTypeArguments) {
                // Only plain classes qualify; a type variable or a parameterized argument is
                // skipped. For class A : Base<XPresenter>(), A's own generic superclass is checked
                // first and XPresenter is returned.
                if (argument is Class<*> && bound.isAssignableFrom(argument)) return argument
            }
        }
        type = type.superclass
    }
    throw IllegalArgumentException("${clazz.name} names no ${bound.simpleName} type argument")
}
