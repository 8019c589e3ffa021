package lt.alberel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.fragment.ConversationsFragment;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void aSeededMemberLogsIn() {
        MainActivity main = startAndLogIn("anna", "anna123");
        waitUntil("the conversations tab", () -> shown(main) instanceof ConversationsFragment);
    }
}
