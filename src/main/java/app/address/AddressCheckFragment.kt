/*
 * Reads a street, with suggestions, and a house number, then asks the view model whether the
 * address can be served. It saves the full address into the stored list and returns to the address
 * list screen. The street id lives in the view model. Picking a suggestion sets it, and any later
 * edit of the street text clears it. Apply validates the input and then submits it. observeState
 * reacts to each Resource the view model publishes: Loading locks the button, Error shows the
 * message, and Success either saves at once or first asks the user to confirm.
 */
package app.address

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import base.BaseActivity
import app.addresses.AddressListFragment
import app.adapters.StreetAdapter
import app.basket2.AppUtils
import app.basket2.Dialogs
import app.di.ToolbarHelper
import app.prefs.AppParams
import app.prefs.Prefs
import app.prefs.ThemeColors
import ru.dalnedor.otf.core.model.Address
import ru.dalnedor.otf.core.model.Street
import ru.dalnedor.otf.databinding.FragmentSubscriptionAddressCheckBinding
import ru.dalnedor.sushistop.R
import app.state.Resource

/**
 * Фрагмент ввода и проверки адреса доставки с автодополнением улицы.
 */
class AddressCheckFragment : Fragment(R.layout.fragment_subscription_address_check) {

    private val binding by viewBinding { fragment: Fragment ->
        FragmentSubscriptionAddressCheckBinding.bind(fragment.requireView())
    }
    private val viewModel by viewModel<AddressViewModel>()

    /**
     * Kept as a field so the item click handler can detach and reattach this same watcher instance
     * around its own setText call.
     */
    private var streetWatcher: TextWatcher? = null
    /**
     * Only saveAddress assigns this. Once built, later calls reuse the same object instead of
     * reading the input fields again.
     */
    private var editedAddress: Address? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupToolbar()
        setupStreetSearch()
        observeState()
        
        // Only street and house are submitted for the check; flat, entrance, floor, intercom and
        // comment are read only later in saveAddress.
        binding.applyButton.setOnClickListener {
            AppUtils.hideKeyboard(activity)
            if (validateInput()) {
                viewModel.submitAddress(
                    binding.street.getText().toString(),
                    binding.home.getText().toString()
                )
            }
        }
    }

    private fun setupToolbar() {
        binding.root.setBackgroundColor(viewModel.getBackgroundColor())
        binding.textView19.setTextColor(viewModel.getTextColor())
        (activity as? BaseActivity)?.let { 
            ToolbarHelper.setup(it, viewModel.toolbarTitle, "Адрес") 
        }
    }

    private fun setupStreetSearch() {
        // Suggestions start after two typed characters, so a single letter shows no dropdown.
        binding.street.setThreshold(2)
        binding.street.setAdapter(StreetAdapter())
        
        binding.street.setOnItemClickListener { p, _, position, _ ->
            val selected = p.getItemAtPosition(position) as Street
            viewModel.streetId = selected.id
            // Временно снимаем слушатель, чтобы установка текста не сбросила выбранную улицу
            binding.street.removeTextChangedListener(streetWatcher)
            binding.street.setText(selected.name)
            binding.street.addTextChangedListener(streetWatcher)
        }

        streetWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // При ручном вводе сбрасываем ID улицы до выбора из списка
                viewModel.streetId = null
            }
        }
        // Registered after both listeners exist. The click handler reads the field at click time,
        // so it finds this watcher and not null.
        binding.street.addTextChangedListener(streetWatcher)
    }

    /**
     * The first failing check shows its message and returns false. With forced selection on,
     * typing "Lenina" without picking it from the list fails the second branch, which shows the
     * same text as an empty street.
     */
    private fun validateInput(): Boolean {
        when {
            binding.street.getText().toString().isEmpty() -> {
                Dialogs.showMessage(context, "Пожалуйста, введите улицу")
            }
            AppParams.isForceStreetSelection(context) && viewModel.streetId == null -> {
                Dialogs.showMessage(context, "Пожалуйста, введите улицу")
            }
            binding.home.getText().toString().isEmpty() -> {
                Dialogs.showMessage(context, "Пожалуйста, укажите номер дома")
            }
            else -> return true
        }
        return false
    }

    private fun saveAddress() {
        val list = Prefs.getAddressList(context)
        
        // The address is built from every input field plus the current street id, which is null
        // unless a suggestion was picked and left unedited.
        if (editedAddress == null) {
            editedAddress = Address().apply {
                street = binding.street.getText().toString()
                building = binding.home.getText().toString()
                flat = binding.flat.getText().toString()
                entrance = binding.entrance.getText().toString()
                floor = binding.floor.getText().toString()
                intercom = binding.intercom.getText().toString()
                comment = binding.comment.getText().toString()
                streetId = viewModel.streetId
            }
        }

        val currentAddr = editedAddress
        // Only an address whose id is -1 gets a new id. For stored ids 0, 3 and 5 it becomes 6;
        // with an empty list it becomes 0.
        if (currentAddr != null && currentAddr.id == -1) {
            var maxId = -1
            for (address in list) {
                if (address.id > maxId) {
                    maxId = address.id
                }
            }
            currentAddr.id = maxId + 1
            list.add(currentAddr)
        } else {
            // Replaces the stored entry with the same id. If no entry matches, the list is saved
            // unchanged and the address is not added.
            for (i in list.indices) {
                if (currentAddr != null && list[i].id == currentAddr.id) {
                    list[i] = currentAddr
                    break
                }
            }
        }

        // The list is written before the screen is replaced. The replace is not added to the back
        // stack.
        Prefs.saveAddressList(context, list)
        // Возвращаемся на экран списка адресов
        parentFragmentManager.beginTransaction()
            .replace(R.id.container, AddressListFragment())
            .commit()
    }

    private fun observeState() {
        viewModel.state.observe(viewLifecycleOwner) { res ->
            when (res) {
                is Resource.Success -> {
                    binding.applyButton.isEnabled = true
                    // Success data is cast to Boolean: true goes straight to saving, and false
                    // means the address is outside the delivery area.
                    if (res.data as Boolean) {
                        saveAddress()
                    } else {
                        // Предупреждение о выходе за пределы зоны доставки
                        val builder = AlertDialog.Builder(
                            requireContext(),
                            if (AppUtils.isDarkColor(ThemeColors.getBackgroundColor(requireContext()))) R.style.DialogDark else R.style.DialogLight
                        )
                        val message = SpannableString("Указанный адрес не входит в нашу область доставки")
                        // The span covers the whole message so its text uses the theme's text
                        // colour.
                        message.setSpan(
                            ForegroundColorSpan(ThemeColors.getBackgroundTextColor(requireContext())),
                            0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.setMessage(message)
                            .setNegativeButton("Отмена", null)
                            .setPositiveButton("Продолжить") { _, _ -> saveAddress() }
                            .create().apply {
                                // Dialog buttons exist only once the dialog is shown, so their
                                // accent tint is applied in the show listener.
                                setOnShowListener {
                                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(requireContext()))
                                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(requireContext()))
                                }
                            }.show()
                    }
                }
                is Resource.Error -> {
                    binding.applyButton.isEnabled = true
                    Dialogs.showInfo(context, res.message)
                }
                is Resource.Loading -> {
                    // The button stays disabled while loading to block repeat submits; both
                    // Success and Error enable it again.
                    binding.applyButton.isEnabled = false
                }
            }
        }
    }
}
