package com.torlavel.social.viewmodel.task

import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The task publisher suggests ("试试这样说") the demands that others published; a tap fills one in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskPublisherScreenTest : StandInTest() {
    @Test
    fun theSuggestionsAreOthersDemandsAndATapFillsOneIn() {
        StandIn.Peer().post("/api/community/v1/user_demand/update", """{"demand":"a tennis coach","desc":"Saturday mornings"}""")
        val app = AppDriver().start()
        app.login()

        app.click("Publish")
        app.click("Publish sheet task option", partly = true)
        app.see("试试这样说")
        app.draw("task-suggestions")
        app.click("a tennis coach")
        app.see("Saturday mornings", partly = true) // the description comes with the demand
        app.draw("task-filled")
    }
}
