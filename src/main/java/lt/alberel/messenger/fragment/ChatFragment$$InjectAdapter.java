/*
 * Builds ChatFragment instances and fills their injected members for a Dagger 1 object graph.
 * attach asks the linker for the InputMethodManager binding and for the members binding of
 * BaseFragment. getDependencies reports both bindings so the graph can check them. get constructs
 * a fragment and runs injectMembers, which sets imm and then lets the supertype binding fill the
 * BaseFragment fields. attach must run before get or injectMembers, because both binding fields
 * start out null.
 */
package lt.alberel.messenger.fragment;

import android.view.inputmethod.InputMethodManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChatFragment$$InjectAdapter extends Binding<ChatFragment> implements Provider<ChatFragment>, MembersInjector<ChatFragment> {
  private Binding<InputMethodManager> imm;
  private Binding<BaseFragment> supertype;

  public ChatFragment$$InjectAdapter() {
    super("lt.alberel.messenger.fragment.ChatFragment", "members/lt.alberel.messenger.fragment.ChatFragment", false, ChatFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    imm = (Binding<InputMethodManager>) linker.requestBinding("android.view.inputmethod.InputMethodManager", ChatFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/lt.alberel.messenger.fragment.BaseFragment", ChatFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imm);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChatFragment get() {
    ChatFragment result = new ChatFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChatFragment object) {
    object.imm = imm.get();
    supertype.injectMembers(object);
  }

}
